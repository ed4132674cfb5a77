package v5;

import java.io.IOException;

/**
 * Stand-in for one of ExoPlayer's data-source classes (obfuscated v5.c_2); only its nested read
 * exception, which player.extractor.ExtractorInput and TrackOutput declare, is used.
 */
public final class c_2 {

    public static final class a_2 extends IOException {
    }
}
