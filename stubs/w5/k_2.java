package w5;

/**
 * Stand-in for ExoPlayer's ParsableByteArray (obfuscated w5.k), which
 * player.extractor.TrackOutput.appendSampleData names only as a parameter type.
 */
public final class k_2 {
}
