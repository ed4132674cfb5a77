/*
 * Drives three timers from a repeating Android Handler tick posted about every 33 ms. Each tick
 * passes the real milliseconds since the previous tick. createHandler must run before scheduleTick
 * or unsuspend, because both post to the handler. suspend and stop make the next tick return
 * without reposting, which ends the chain. unsuspend restarts the chain, while resume only clears
 * both flags and resets the timers.
 */
package app.game;

import android.os.Handler;

import app.timer.AnswerChecker;
import app.timer.PixelateTimer;
import app.timer.ProgressBarTimer;

public final class GameLoop {
    
    private Handler handler;
    private boolean suspended;
    private boolean stopped;
    private long lastTickTime;
    
    PixelateTimer pixelateTimer = new PixelateTimer();
    ProgressBarTimer progressBarTimer = new ProgressBarTimer();
    AnswerChecker answerChecker = new AnswerChecker();
    
    public GameLoop() {

    }
    
    public void suspend() {
        suspended = true;
    }
    
    public void resume() {
        suspended = false;
        stopped = false;
        answerChecker.reset();
        pixelateTimer.reset();
        progressBarTimer.reset();
    }

    public void unsuspend() {
        suspended = false;
        scheduleTick();
    }
    
    public void scheduleTick() {
        // Sets the baseline, so the first tick measures from the moment of scheduling and not from
        // an older tick.
        lastTickTime = System.currentTimeMillis();
        handler.postDelayed(tickRunnable, 33);
    }
    
    public void stop() {
        stopped = true;
        answerChecker.stop();
        pixelateTimer.stop();
        progressBarTimer.stop();
    }

    public void updateAll(long elapsed) {
        answerChecker.tick(elapsed);
        pixelateTimer.update(elapsed);
        progressBarTimer.update(elapsed);
    }
    
    public AnswerChecker getAnswerChecker() {
        return answerChecker;
    }
    
    public PixelateTimer getPixelateTimer() {
        return pixelateTimer;
    }
    
    public ProgressBarTimer getProgressBarTimer() {
        return progressBarTimer;
    }
    
    public boolean isSuspended() {
        return suspended;
    }
    
    public boolean isStopped() {
        return stopped;
    }
    
    public void createHandler() {
        handler = new Handler();
    }
    
    private Runnable tickRunnable = new Runnable() {
        public void run() {
            // When either flag is set the runnable does not repost itself, and nothing ticks again
            // until scheduleTick is called.
            if (!stopped && !suspended ) {
                // Measured time is passed on instead of the nominal 33 ms, so a tick that runs 50
                // ms after the previous one advances every timer by 50.
                long elapsed = System.currentTimeMillis() - lastTickTime;
                lastTickTime = System.currentTimeMillis();
                
                updateAll(elapsed);
                
                if(handler == null) {
                    return;
                }
                
                handler.postDelayed(this, 33);
            }
        }
    };
}
