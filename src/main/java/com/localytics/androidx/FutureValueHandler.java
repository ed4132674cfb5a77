/*
 * Runs a Callable on the main thread and hands its result back to the thread that asked for it.
 * getValue wraps the callable in a FutureTask, posts it as message 1 to this handler, which is
 * bound to the main looper, and then blocks on the future. handleMessage runs the task on the main
 * thread, and that completes the future.
 */
package com.localytics.androidx;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

class FutureValueHandler extends Handler
{
    private static final String TAG = FutureValueHandler.class.getSimpleName();
    private LocalyticsLogger logger;

    FutureValueHandler(final LocalyticsLogger logger)
    {
        super(Looper.getMainLooper());
        this.logger = logger;
    }

    /**
     * Blocks until the main thread has run the task, so callers must be off the main thread. Any
     * failure, including an exception thrown by the callable or an interrupt, returns
     * defaultValue.
     */
    public <T> T getValue(final Callable<T> callable, final T defaultValue)
    {
        final FutureTask<T> future = new FutureTask<T>(callable);
        this.sendMessage(this.obtainMessage(1, future));
        try {
            return future.get();
        } catch (final Exception e) {
            logger.logInternal(LocalyticsLogger.LogLevel.ERROR, "A failure occurred while retrieving value from future", e);
            return defaultValue;
        }
    }

    @Override
    public void handleMessage(final Message message)
    {
        super.handleMessage(message);
        switch (message.what) {
        // MESSAGE_GET_VALUE: run the future on the main thread
        case 1:
            logger.log(LocalyticsLogger.LogLevel.DEBUG, String.format("%s handler received MESSAGE_GET_VALUE", TAG));
            final FutureTask<?> futureTask = (FutureTask<?>) message.obj;
            futureTask.run();
            break;
        default:
            break;
        }
    }
}
