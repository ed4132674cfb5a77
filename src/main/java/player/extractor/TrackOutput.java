/*
 * Receives one track's data: its Format through format, sample bytes read from an ExtractorInput
 * or appended from a w5.k_2 buffer, and each sample's time, flags, size, offset and key through
 * sampleMetadata.
 */
package player.extractor;

import com.google.android.exoplayer2.Format;

import java.io.EOFException;

import v5.o_2;
import v5.p_2;

/**
 * Receives track level data extracted by an {@link Extractor}.
 */
public interface TrackOutput {

    int sampleData(ExtractorInput input, int length, boolean allowEndOfInput) throws EOFException, InterruptedException, v5.c_2.a_2, v5.e_2.a_2, o_2.a_2, p_2.b_2;

    void appendSampleData(w5.k_2 buffer, int size);

    void sampleMetadata(long time, int flags, int size, int offset, byte[] encryptionKey);

    void format(Format mediaFormat);

}
