/*
 * Holds an encoder delay and padding pair, both -1 until set from one of two sources. One source
 * is an iTunSMPB comment frame found by parseMetadata; the other is a packed int given to
 * setFromPackedValue. Each setter stores the values only when at least one of them is positive,
 * and returns whether it did. COMMENT_FILTER is a separate frame-id predicate, based on the
 * version and four id bytes.
 */
package player.extractor;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GaplessInfoHolder {

    public static final l5.a_2.a_3 COMMENT_FILTER =
            new l5.a_2.a_3() {
                @Override
                public boolean a(int majorVersion, int id0, int id1, int id2, int id3) {
                    // Accepts ids whose first three bytes are 67, 79 and 77. The fourth byte must
                    // be 77, except for major version 2, where any fourth byte passes.
                    return id0 == 67 && id1 == 79 && id2 == 77
                                     && (id3 == 77 || majorVersion == 2);
                }
            };

    /**
     * For example, " 00000000 00000840 000001C0" captures 840 and 1C0, which parse as hex to a
     * delay of 2112 and padding of 448. Text before the leading space makes the anchored match
     * fail.
     */
    private static final Pattern ITUNES_PATTERN =
            Pattern.compile("^ [0-9a-fA-F]{8} ([0-9a-fA-F]{8}) ([0-9a-fA-F]{8})");

    public int encoderDelay;
    public int encoderPadding;

    public GaplessInfoHolder() {
        encoderDelay = -1;
        encoderPadding = -1;
    }

    private boolean parseGaplessComment(String key, String value) {
        if (!"iTunSMPB".equals(key)) {
            // Not iTunes gapless metadata.
            return false;
        }
        Matcher matcher = ITUNES_PATTERN.matcher(value);
        if (matcher.find()) {
            try {
                int delay = Integer.parseInt(matcher.group(1), 16);
                int padding = Integer.parseInt(matcher.group(2), 16);
                // If both values are 0, nothing is stored and false is returned, so any earlier
                // values stay in place.
                if (delay > 0 || padding > 0) {
                    encoderDelay = delay;
                    encoderPadding = padding;
                    return true;
                }
            } catch (NumberFormatException e) {
                // Do nothing.
            }
        }
        return false;
    }

    public boolean parseMetadata(Metadata metadata) {
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry entry = metadata.get(i);
            if (entry instanceof CommentFrame) {
                CommentFrame commentFrame = (CommentFrame) entry;
                // Stops at the first comment that sets values. Entries that are not comment frames
                // are skipped.
                if (parseGaplessComment(commentFrame.description, commentFrame.text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean setFromPackedValue(int packedValue) {
        // The upper bits hold the delay and the low 12 bits hold the padding. For example, 8651200
        // splits into 8651200 >> 12 = 2112 and 8651200 & 4095 = 448. The shift is arithmetic, so a
        // negative input gives a negative delay.
        int encoderDelay = packedValue >> 12;
        int encoderPadding = packedValue & ((1 << 12) - 1);
        if (encoderDelay > 0 || encoderPadding > 0) {
            this.encoderDelay = encoderDelay;
            this.encoderPadding = encoderPadding;
            return true;
        }
        return false;
    }

    public boolean hasGaplessInfo() {
        // True once either setter has succeeded, because both fields are written together.
        return encoderDelay != -1 && encoderPadding != -1;
    }

}
