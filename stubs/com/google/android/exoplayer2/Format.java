package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's Format (ExoPlayer is not served by the reachable registries);
 * player.extractor.TrackOutput.format names it only as a parameter type.
 */
public final class Format {
}
