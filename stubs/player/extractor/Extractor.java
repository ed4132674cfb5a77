package player.extractor;

/**
 * Stand-in for ExoPlayer's Extractor, the media-container parser that ExtractorsProvider hands
 * out; only the type is used.
 */
public interface Extractor {
}
