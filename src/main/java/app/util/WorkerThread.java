/*
 * A HandlerThread that starts itself when constructed and runs posted runnables one at a time, in
 * order, on its looper.
 */
package app.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class WorkerThread extends HandlerThread implements Handler.Callback
{
    /**
     * Created on first post or schedule; package-private so DelayedTimer's thread can share it.
     */
    Handler handler;

    public WorkerThread(String name)
    {
        super(name);

        start();
    }

    public void post(Runnable runnable)
    {
        if(handler == null)
        {
            handler = new Handler(getLooper(), this);
        }

        Message msg = handler.obtainMessage(0, runnable);
        handler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message message)
    {
        // Every message is taken to carry a Runnable in obj; the message code is ignored.
        Runnable runnable = (Runnable) message.obj;
        runnable.run();

        return true;
    }
}
