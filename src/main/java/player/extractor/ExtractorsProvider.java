package player.extractor;

/**
 * Provides instances of {@link Extractor}s.
 */
public interface ExtractorsProvider {

    /**
     * This interface fixes neither the order nor the length of the returned array.
     */
    Extractor[] getExtractors();

}
