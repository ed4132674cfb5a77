package l5;

/**
 * Stand-in for ExoPlayer's Id3Decoder (obfuscated l5.a); only its frame filter interface, which
 * player.extractor.GaplessInfoHolder.COMMENT_FILTER implements, is used.
 */
public final class a_2 {

    /** Says whether the ID3 frame with this version and four-byte id is to be decoded. */
    public interface a_3 {
        boolean a(int majorVersion, int id0, int id1, int id2, int id3);
    }
}
