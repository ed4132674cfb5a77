package com.google.android.exoplayer2.metadata.id3;

import com.google.android.exoplayer2.metadata.Metadata;

/**
 * Stand-in for ExoPlayer's ID3 comment frame (COMM): a description (the comment's key) and its
 * text, read by player.extractor.GaplessInfoHolder.
 */
public final class CommentFrame implements Metadata.Entry {
    public final String description;
    public final String text;

    public CommentFrame(String description, String text) {
        this.description = description;
        this.text = text;
    }
}
