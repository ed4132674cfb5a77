/*
 * Lowers a puzzle fragment's scale through the legs of a blur sequence, using up the sequence as
 * it goes. start() takes the first two steps' blur amounts as the start and end of the first leg
 * and must run before update(). Each unpaused update() moves the scale in proportion to the
 * elapsed time. When the scale reaches the leg's end, the timer moves to the next step, or, with
 * none left, stops and calls the listener.
 */
package app.timer;

import app.model.BlurSequence;
import app.model.BlurStep;

import com.alvolor.guesscelebandroid.fragments.PixelatedPuzzleViewFragment;

public class PixelateTimer extends PausableTimer {

    private com.alvolor.guesscelebandroid.fragments.PixelatedPuzzleViewFragment fragment;

    private BlurSequence round;

    private CompletionListener listener;

    private float startProgress = 0.0f;

    private float endProgress = 0.0f;

    private long pendingDelay = 0;

    public void subtractProgress(float amount) {

        float subtractedAmount = fragment.getScale() - (amount);

        // Clamped so that subtracting never takes the scale below 1.0, the value finish() also
        // sets.
        if (subtractedAmount < 1.0f)
            subtractedAmount = 1.0f;

        fragment.setPuzzleScale(subtractedAmount);
    }

    public void start(BlurSequence round, PixelatedPuzzleViewFragment fragment) {

        this.round = round;
        this.fragment = fragment;

        startProgress = round.first().getBlurAmount();

        // removeAt(0) runs on the sequence that was passed in, so the caller's sequence is changed
        // in place.
        this.round.removeAt(0);

        endProgress = round.first().getBlurAmount();

    }

    public void setProgress(float progress) {
        startProgress = progress;
        fragment.setPuzzleScale(progress);
    }

    public void finish() {
        stop();
        fragment.setPuzzleScale(1.0f);
    }

    public void update(long delta) {

        if (paused || stopped ) return;

        if (pendingDelay > 0) {
            // A delay from addDelay is added to the next unpaused update only once and is then
            // cleared.
            delta += pendingDelay;
            pendingDelay = 0;
        }

        BlurStep step = round.first();

        // move the scale by the share of this step's distance that the elapsed time covers

        if (step != null) {

            float totalDistanceToTravel = startProgress - endProgress;

            // With start 10, end 6, a step time of 2 and a delta of 500, timePercentage is 0.25
            // and the scale drops by 1.0.
            float timePercentage = (delta / (step.getTime() * 1000.0f));

            fragment.setPuzzleScale(fragment.getScale() - (totalDistanceToTravel * timePercentage));
        }

        // The scale may overshoot endProgress, but the next leg still starts from endProgress and
        // not from the actual scale.
        if (fragment.getScale() <= endProgress) {
            if (round.size() < 1) {
                this.stop();
                if (listener != null)
                    listener.onComplete();
            }else {
                startProgress = endProgress;
                round.removeAt(0);
                // Once the last step is used up, the final leg targets 1.0.
                if (round.size() == 0) endProgress = 1.0f;
                else  endProgress = round.get(0).getBlurAmount();
            }
        }

    }

    /**
     * Multiplied by 1000, the same factor update() applies to a step's time.
     */
    public void addDelay(long delay) { pendingDelay += (delay * 1000); }

    public void setListener(CompletionListener listener) {
        this.listener = listener;
    }

    public interface CompletionListener {
        void onComplete();
    }

}
