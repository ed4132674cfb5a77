package v5;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer's HTTP data-source class (obfuscated v5.p); only its nested read
 * exception, which player.extractor.ExtractorInput and TrackOutput declare, is used.
 */
public final class p_2 {

    public static final class b_2 extends IOException {
    }
}
