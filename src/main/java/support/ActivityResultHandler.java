package support;

import android.content.Intent;

import java.util.HashMap;

/**
 * Hands an activity result to the handler waiting for its request code, once.
 */
public class ActivityResultHandler
{
    public interface Handler
    {
        void onResult(int resultCode, Intent data);
    }

    private static final HashMap<Integer, Handler> handlers = new HashMap<>();

    public static synchronized void register(int requestCode, Handler handler)
    {
        handlers.put(requestCode, handler);
    }

    /** Returns whether a handler took the result. */
    public static boolean handleResult(int requestCode, int resultCode, Intent data)
    {
        Handler handler;
        synchronized (ActivityResultHandler.class)
        {
            handler = handlers.remove(requestCode);
        }
        if (handler == null)
        {
            return false;
        }
        handler.onResult(resultCode, data);
        return true;
    }
}
