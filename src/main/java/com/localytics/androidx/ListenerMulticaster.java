/*
 * Fans each interface call out to a group of listeners through a dynamic proxy: callers invoke
 * methods on getProxy(), and the handler repeats the call on every registered listener. Listeners
 * sit in a set backed by a WeakHashMap, so they drop out once nothing else references them. One
 * listener can be marked as the target, and setting a new target removes the previous one from the
 * set first.
 */
package com.localytics.androidx;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

class ListenerMulticaster<T>
{
    /**
     * Weak keys: a listener referenced only from here can be garbage collected and then stops
     * receiving calls.
     */
    private final Set<T> listeners = Collections.newSetFromMap(new WeakHashMap<T, Boolean>());
    private WeakReference<T> weakTarget = new WeakReference<T>(null);
    private T strongTarget = null;
    private final T proxy;
    private BaseLogger logger;

    @SuppressWarnings("unchecked")
    ListenerMulticaster(Class<T> clazz, BaseLogger logger)
    {
        proxy = (T) Proxy.newProxyInstance(clazz.getClassLoader(),
                        new Class[]{ clazz }, new ListenerInvocationHandler());
        this.logger = logger;
    }

    synchronized void addListener(T listener)
    {
        listeners.add(listener);
    }

    synchronized void setTarget(T target)
    {
        // Removes the previous target first, so setTarget(null) simply detaches the current one.
        listeners.remove(getTarget());

        if (target instanceof Context)
        {
            // Only contexts are held weakly; other targets are held strongly
            weakTarget = new WeakReference<T>(target);
            this.strongTarget = null;
        }
        else
        {
            this.strongTarget = target;
            weakTarget = new WeakReference<T>(null);
        }

        if (target != null)
        {
            listeners.add(target);
        }
    }

    /**
     * Prefers the strong target; a weakly held Context target reads as null once it has been
     * collected.
     */
    T getTarget()
    {
        return strongTarget == null ? weakTarget.get() : strongTarget;
    }

    T getProxy()
    {
        return proxy;
    }

    private class ListenerInvocationHandler implements InvocationHandler
    {
        @Override
        public Object invoke(Object object, Method method, Object[] args)
        {
            final List<T> cpy;

            synchronized (ListenerMulticaster.this)
            {
                // The snapshot is taken under the lock, then listeners are called outside it, so a
                // callback may add listeners or change the target without disturbing the
                // iteration.
                cpy = new LinkedList<>(listeners);
            }

            for (T listener : cpy)
            {
                try
                {
                    // A listener's exception reaches here wrapped by reflection; it is logged and
                    // the remaining listeners are still called.
                    method.invoke(listener, args);
                }
                catch (Exception e)
                {
                    logger.logInternal(BaseLogger.LogLevel.ERROR,
                                    String.format("%s method on listener threw exception", method.getName()),
                                    e);
                }
            }

            // Every proxied call returns null, so the interface's methods are expected to return
            // void.
            return null;
        }
    }
}
