/*
 * Counts a puzzle's time down on a progress bar fragment, and start() must set elapsed, duration
 * and the fragment before update() or advance(). update() adds each delta and sets the bar
 * directly to its max minus elapsed. advance() adds a jump multiplied by 1000 and animates the bar
 * down over 100 ms. Both notify the listener once elapsed reaches duration. Only update() then
 * pauses, so it stops giving further notices, while each later advance() notifies again.
 */
package app.timer;

import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;

import com.alvolor.guesscelebandroid.fragments.PuzzleProgressBarFragment;

public class ProgressBarTimer extends PausableTimer {

    private PuzzleProgressBarFragment progressBar;

    private FinishListener listener;

    private long elapsed = 0;

    private long duration = 0;

    private void animateProgress(int amount) {

        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar.getProgressBar(), "progress",
                new int[] { progressBar.getProgress(), progressBar.getProgress() - amount });

        animation.setDuration(100);

        animation.setInterpolator(new LinearInterpolator());

        animation.start();

    }

    public void advance(long time) {

        elapsed += (time * 1000);

        if (elapsed >= duration) {
            animateProgress((int) (time * 1000));
            if (listener != null)
                listener.onFinish();
            return;
        }

        animateProgress((int) (time * 1000));
    }

    public void start(long elapsed, long duration, PuzzleProgressBarFragment progressBar) {
        this.elapsed = elapsed;
        this.duration = duration;
        this.progressBar = progressBar;
    }

    public void update(long delta) {

        if (paused || stopped) return;

        elapsed += delta;

        // With a max of 30000 and elapsed of 12000, the bar shows 18000.
        progressBar.setProgress(progressBar.getProgressMax() - (int) elapsed);

        if (elapsed >= duration) {
            if (listener != null) listener.onFinish();
            pause();
        }

    }

    /**
     * Goes negative once elapsed passes duration, since nothing clamps it.
     */
    public long remaining() { return duration - elapsed; }

    public void setListener(FinishListener listener) { this.listener = listener; }

    public interface FinishListener {
        void onFinish();
    }

}
