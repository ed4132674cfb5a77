/*
 * Runs a listener once after a delay on a dedicated looper thread. Each schedule call posts a
 * delayed message carrying a runnable, and WorkerThread.handleMessage runs it when it comes due.
 * The runnable reads the shared cancelled flag before it calls the listener.
 */
package app.util;

import android.os.Handler;
import android.os.Message;

public class DelayedTimer
{
    public interface TimeoutListener
    {
        void onTimeout();
    }

    private TimerThread timerThread;
    /**
     * Shared by every pending timeout of this timer; each schedule call resets it to false.
     */
    private boolean cancelled = false;

    public DelayedTimer()
    {
        timerThread = new TimerThread();
    }

    private class TimerThread extends WorkerThread
    {
        public TimerThread()
        {
            super("TimerTaskThread");
        }

        public void scheduleTimeout(long delayMillis, final TimeoutListener listener)
        {
            cancelled = false;

            if(handler == null)
            {
                // Created on first use, on the looper of the thread that WorkerThread's
                // constructor already started.
                handler = new Handler(getLooper(), this);
            }

            Message message = handler.obtainMessage(0, new Runnable()
            {
                @Override
                public void run()
                {
                    if(!cancelled)
                    {
                        listener.onTimeout();
                    }
                }
            });

            // The message carries the runnable in obj, which is the form
            // WorkerThread.handleMessage expects.
            handler.sendMessageDelayed(message, delayMillis);
        }
    }

    public void schedule(long delayMillis, TimeoutListener listener)
    {
        timerThread.scheduleTimeout(delayMillis, listener);
    }
}
