/*
 * Tests GaplessInfoHolder, which takes encoder delay and padding either from "iTunSMPB" comment
 * frames in metadata or from one packed int, and checks its COMMENT_FILTER on sample frame ids. A
 * holder reports gapless info only after a successful read.
 */
package player.extractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;

import org.junit.Test;

public class GaplessInfoHolderTest {

    @Test
    public void readsDelayAndPaddingFromTheFirstUsefulITunesComment() {
        GaplessInfoHolder holder = new GaplessInfoHolder();
        // Frames are tried in order: the one with another description, the all-zero one and the
        // FFFFFFFF one are passed over, so the fourth supplies the values, hex 840 = 2112 delay
        // and hex 1CA = 458 padding; the fifth is never used, and the extra field after the
        // padding does not stop parsing.
        assertTrue(holder.parseMetadata(new Metadata(
                new CommentFrame("other", " 00000000 00000001 00000001"),
                new CommentFrame("iTunSMPB", " 00000000 00000000 00000000 00000000"),
                new CommentFrame("iTunSMPB", " 00000000 FFFFFFFF 00000001"),
                new CommentFrame("iTunSMPB", " 00000000 00000840 000001CA 0000000000ABCDEF"),
                new CommentFrame("iTunSMPB", " 00000000 00000001 00000002"))));
        assertEquals(2112, holder.encoderDelay);
        assertEquals(458, holder.encoderPadding);
        assertTrue(holder.hasGaplessInfo());

        GaplessInfoHolder none = new GaplessInfoHolder();
        // Without the leading space the same numbers are not read, so parseMetadata returns false
        // and no gapless info is set.
        assertFalse(none.parseMetadata(new Metadata(new CommentFrame("iTunSMPB", "00000000 00000840 000001CA"))));
        assertFalse(none.hasGaplessInfo());
    }

    @Test
    public void unpacksAPackedValue() {
        GaplessInfoHolder holder = new GaplessInfoHolder();
        // A packed value of 0 gives no info. Otherwise the delay sits above the low 12 bits and
        // the padding in them, so (2112 << 12) | 458 unpacks to 2112 and 458.
        assertFalse(holder.setFromPackedValue(0));
        assertFalse(holder.hasGaplessInfo());
        assertTrue(holder.setFromPackedValue((2112 << 12) | 458));
        assertEquals(2112, holder.encoderDelay);
        assertEquals(458, holder.encoderPadding);
    }

    @Test
    public void commentFilterTakesCommFramesAndAnyFourthByteInId3v2() {
        assertTrue(GaplessInfoHolder.COMMENT_FILTER.a(3, 'C', 'O', 'M', 'M'));
        assertTrue(GaplessInfoHolder.COMMENT_FILTER.a(2, 'C', 'O', 'M', 0));
        assertFalse(GaplessInfoHolder.COMMENT_FILTER.a(3, 'C', 'O', 'M', 0));
        assertFalse(GaplessInfoHolder.COMMENT_FILTER.a(4, 'T', 'X', 'X', 'X'));
    }
}
