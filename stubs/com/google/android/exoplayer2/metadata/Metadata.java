package com.google.android.exoplayer2.metadata;

/**
 * Stand-in for ExoPlayer's Metadata (ExoPlayer is not served by the reachable registries): an
 * ordered list of metadata entries, read by player.extractor.GaplessInfoHolder.
 */
public final class Metadata {

    /** One metadata entry, such as an ID3 frame. */
    public interface Entry {
    }

    private final Entry[] entries;

    public Metadata(Entry... entries) {
        this.entries = entries;
    }

    public int length() {
        return entries.length;
    }

    public Entry get(int index) {
        return entries[index];
    }
}
