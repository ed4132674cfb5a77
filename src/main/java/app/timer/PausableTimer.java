/*
 * Pause and stop flags that subclasses check before acting; resume() clears only paused, and
 * reset() clears both.
 */
package app.timer;

public class PausableTimer {

    protected boolean paused;
    protected boolean stopped;

    public void reset() {
        paused = false;
        stopped = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void stop() {
        stopped = true;
    }

}
