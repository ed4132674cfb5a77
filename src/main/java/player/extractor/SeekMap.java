/*
 * Declares a stream's duration, whether it is seekable, and a lookup from a time to an offset. The
 * nested Unseekable returns a fixed duration, is never seekable, and maps every time to offset 0.
 */
package player.extractor;

public interface SeekMap {

    long getDurationUs();

    boolean isSeekable();

    long getSeekOffsetUs(long timeUs);

    /**
     * A {@link SeekMap} that does not support seeking.
     */
    final class Unseekable implements SeekMap {

        private final long durationUs;

        public Unseekable(long durationUs) {
            this.durationUs = durationUs;
        }

        @Override
        public long getDurationUs() {
            return durationUs;
        }

        @Override
        public boolean isSeekable() {
            return false;
        }

        @Override
        public long getSeekOffsetUs(long timeUs) {
            return 0;
        }

    }

}
