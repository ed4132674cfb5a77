package com.alvolor.sharedlibs.core;

import android.util.Log;

public final class LogUtil {
    public static final int logError(Object o, String log) {
        return Log.e(getTag(o), log);
    }

    /**
     * The tag is the class's toString, for example "class com.alvolor.sharedlibs.core.LogUtil". o
     * must be non-null.
     */
    public static final String getTag(Object o) {
        return o.getClass().toString();
    }
}
