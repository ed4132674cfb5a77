package timing;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a scheduled runnable once on the main thread when a loaded ad expires, unless it is
 * cancelled first.
 */
public class TimerManager {

    /** Loaded MoPub interstitials expire after four hours. */
    static final long AD_EXPIRY_MILLIS = 4 * 60 * 60 * 1000L;

    private static TimerManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TimerManager getInstance() {
        if (instance == null) {
            instance = new TimerManager();
        }
        return instance;
    }

    public void schedule(Runnable runnable) {
        handler.postDelayed(runnable, AD_EXPIRY_MILLIS);
    }

    public void cancel(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
