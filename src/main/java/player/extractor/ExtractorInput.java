/*
 * Declares a byte source with two positions, getPosition and getPeekPosition. The read, skip and
 * peek methods take a target array, offset and length or just a length. The OrEnd variants add
 * allowEndOfInput and return a boolean. Each method that moves data declares EOFException,
 * InterruptedException and the v5 exception types, so callers must handle all of them.
 */
package player.extractor;

import java.io.EOFException;

import v5.o_2;
import v5.p_2;

/**
 * Input that can be read, skipped and peeked at.
 */
public interface ExtractorInput {

    long getLength();

    boolean readFullyOrEnd(byte[] target, int offset, int length, boolean allowEndOfInput) throws EOFException, InterruptedException, v5.c_2.a_2, v5.e_2.a_2, o_2.a_2, p_2.b_2;

    boolean peekFullyOrEnd(byte[] target, int offset, int length, boolean allowEndOfInput) throws EOFException, InterruptedException, v5.c_2.a_2, v5.e_2.a_2, o_2.a_2, p_2.b_2;

    long getPeekPosition();

    void skipFully(int length) throws EOFException, InterruptedException, v5.c_2.a_2, v5.e_2.a_2, o_2.a_2, p_2.b_2;

    int skip(int length) throws EOFException, InterruptedException, v5.c_2.a_2, v5.e_2.a_2, o_2.a_2, p_2.b_2;

    /**
     * Takes no length and throws nothing.
     */
    void resetPeekPosition();

    long getPosition();

    void advancePeekPosition(int length) throws EOFException, InterruptedException, v5.c_2.a_2, v5.e_2.a_2, o_2.a_2, p_2.b_2;

    void peekFully(byte[] target, int offset, int length) throws EOFException, InterruptedException, v5.c_2.a_2, v5.e_2.a_2, o_2.a_2, p_2.b_2;

    int read(byte[] target, int offset, int length) throws EOFException, InterruptedException, v5.c_2.a_2, v5.e_2.a_2, o_2.a_2, p_2.b_2;

    void readFully(byte[] target, int offset, int length) throws EOFException, InterruptedException, v5.c_2.a_2, v5.e_2.a_2, o_2.a_2, p_2.b_2;

}
