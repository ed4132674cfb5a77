/*
 * Routes in-app, push, places and campaign lifecycle callbacks to at most two app-supplied
 * delegates through one shared instance. A primary CampaignEvents delegate answers lifecycle and
 * display questions, and a secondary CampaignDelegate gets notify, dismiss, action, display and
 * intent callbacks. Every override goes through invokeSafely, which returns a fixed default when
 * the matching delegate is absent: shows are allowed, isReady is false, and proposed builders and
 * configurations pass through unchanged. Delegates are read under the object's lock but called
 * after that lock is released.
 */
package com.localytics.androidx;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import app.messaging.CampaignDelegate;
import app.messaging.CampaignEvents;
import app.messaging.IntentCampaignDelegate;
import app.messaging.NoOpCampaignEvents;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

/**
 * Extending NoOpCampaignEvents means any callback not overridden below keeps that base class's
 * behavior rather than reaching a delegate.
 */
final class CampaignProxy extends NoOpCampaignEvents implements IntentCampaignDelegate {

    /**
     * Receives delegate calls that arrive off the main thread, together with each call's default
     * value.
     */
    private FutureValueHandler executor = new FutureValueHandler(LocalyticsLogger.getInstance());

    /**
     * Returns the single instance built when the class loads; the constructor is private, so no
     * other instance can be made.
     */
    static CampaignProxy getInstance() {
        return INSTANCE;
    }

    synchronized boolean hasPrimaryDelegate() {
        return getPrimaryDelegate() != null;
    }

    synchronized boolean hasSecondaryDelegate() {
        return getSecondaryDelegate() != null;
    }

    /**
     * A null target gives defaultValue without calling anything. On the main thread the function
     * runs directly, and any Exception is logged and replaced by defaultValue. On other threads
     * the call is wrapped in a Callable and handed to the executor with the same default.
     */
    private <T, U> T invokeSafely(final Function<U, T> function, final T defaultValue, final U target) {
        if (target == null) {
            return defaultValue;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                return function.apply(target);
            } catch (Exception e) {
                LocalyticsLogger.getInstance().logInternal(LocalyticsLogger.LogLevel.ERROR, "Exception while getting value on main thread", e);
                return defaultValue;
            }
        } else {
            return executor.getValue(new Callable<T>() {public T call() { return function.apply(target); }}, defaultValue);
        }
    }

    @Override
    public void onStart() {
        invokeSafely(new Function<CampaignEvents, Void>() {
            @Override
            public Void apply(CampaignEvents spiListener) {
                spiListener.onStart();
                return null;
            }
        }, null, getPrimaryDelegate());
    }

    @Override
    public boolean isReady() {
        // Returns false when no primary delegate is set or when the delegate throws on the main
        // thread.
        return invokeSafely(new Function<CampaignEvents, Boolean>() {
            @Override
            public Boolean apply(CampaignEvents spiListener) {
                return spiListener.isReady();
            }
        }, Boolean.FALSE, getPrimaryDelegate());
    }

    @Override
    public void onStop() {
        invokeSafely(new Function<CampaignEvents, Void>() {
            @Override
            public Void apply(CampaignEvents spiListener) {
                spiListener.onStop();
                return null;
            }
        }, null, getPrimaryDelegate());
    }

    @Override
    public boolean shouldShowInApp(final InAppCampaign campaign) {
        // The shouldShow checks default to true, so a missing delegate never stops a campaign from
        // showing.
        return invokeSafely(new Function<CampaignEvents, Boolean>() {
            @Override public Boolean apply(CampaignEvents spiListener) {
                return spiListener.shouldShowInApp(campaign);
            }
        }, Boolean.TRUE, getPrimaryDelegate());
    }

    @Override
    public NotificationCompat.Builder onPushReceived(final NotificationCompat.Builder proposedResult, final PushCampaign campaign) {
        // Example: with no primary delegate, the builder passed in comes back as the result, so
        // the notification is built exactly as proposed.
        return invokeSafely(new Function<CampaignEvents, NotificationCompat.Builder>() {
            @Override
            public NotificationCompat.Builder apply(CampaignEvents spiListener) {
                return spiListener.onPushReceived(proposedResult, campaign);
            }
        }, proposedResult, getPrimaryDelegate());
    }

    @Override
    public boolean handleIntent(final Intent intent, final Campaign campaign) {
        CampaignDelegate delegate = getSecondaryDelegate();
        // Only a secondary delegate that also implements IntentCampaignDelegate can handle
        // intents; any other secondary, or none at all, makes this return true without a call.
        IntentCampaignDelegate intentDelegate = (delegate instanceof IntentCampaignDelegate) ? (IntentCampaignDelegate) delegate : null;
        return invokeSafely(new Function<IntentCampaignDelegate, Boolean>() {
            @Override
            public Boolean apply(IntentCampaignDelegate spiListener) {
                return spiListener.handleIntent(intent, campaign);
            }
        }, Boolean.TRUE, intentDelegate);
    }

    @Override
    public NotificationCompat.Builder onPlacesEvent(final NotificationCompat.Builder proposedResult, final PlacesCampaign campaign) {
        return invokeSafely(new Function<CampaignEvents, NotificationCompat.Builder>() {
            @Override
            public NotificationCompat.Builder apply(CampaignEvents spiListener) {
                return spiListener.onPlacesEvent(proposedResult, campaign);
            }
        }, proposedResult, getPrimaryDelegate());
    }

    @Override
    public InAppConfiguration configureInApp(final InAppCampaign campaign, final InAppConfiguration proposedConfiguration) {
        return invokeSafely(new Function<CampaignEvents, InAppConfiguration>() {
            @Override
            public InAppConfiguration apply(CampaignEvents spiListener) {
                return spiListener.configureInApp(campaign, proposedConfiguration);
            }
        }, proposedConfiguration, getPrimaryDelegate());
    }

    @Override
    public boolean shouldShowPlaces(final PlacesCampaign campaign) {
        return invokeSafely(new Function<CampaignEvents, Boolean>() {
            @Override
            public Boolean apply(CampaignEvents spiListener) {
                return spiListener.shouldShowPlaces(campaign);
            }
        }, Boolean.TRUE, getPrimaryDelegate());
    }

    @Override
    public boolean shouldShowPush(final PushCampaign campaign) {
        return invokeSafely(new Function<CampaignEvents, Boolean>() {
            @Override
            public Boolean apply(CampaignEvents spiListener) {
                return spiListener.shouldShowPush(campaign);
            }
        }, Boolean.TRUE, getPrimaryDelegate());
    }

    @Override
    public void onNotified(final boolean newEvent, final Campaign campaign) {
        invokeSafely(new Function<CampaignDelegate, Object>() {
            @Override
            public Object apply(CampaignDelegate spiListener) {
                spiListener.onNotified(newEvent, campaign);
                return null;
            }
        }, null, getSecondaryDelegate());
    }

    @Override
    public void onDismissed(final boolean newEvent, final Campaign campaign) {
        invokeSafely(new Function<CampaignDelegate, Object>() {
            @Override
            public Object apply(CampaignDelegate spiListener) {
                spiListener.onDismissed(newEvent, campaign);
                return null;
            }
        }, null, getSecondaryDelegate());
    }

    @Override
    public boolean shouldHandleAction(final String actionUrl, final Campaign campaign) {
        // The action URL is logged before the delegate lookup, so it is recorded even when no
        // secondary delegate is set.
        ActionResolver.getLogManager().logAction(actionUrl);

        CampaignDelegate delegate = getSecondaryDelegate();
        return invokeSafely(new Function<CampaignDelegate, Boolean>() {
            @Override
            public Boolean apply(CampaignDelegate spiListener) {
                return spiListener.shouldHandleAction(actionUrl, campaign);
            }
        }, Boolean.TRUE, delegate);
    }

    @Override
    public boolean shouldDisplay(final Campaign campaign) {
        return invokeSafely(new Function<CampaignDelegate, Boolean>() {
            @Override
            public Boolean apply(CampaignDelegate spiListener) {
                return spiListener.shouldDisplay(campaign);
            }
        }, Boolean.TRUE, getSecondaryDelegate());
    }

    @Override
    public void onReset() {
        invokeSafely(new Function<CampaignEvents, Void>() {
            @Override
            public Void apply(CampaignEvents spiListener) {
                spiListener.onReset();
                return null;
            }
        }, null, getPrimaryDelegate());
    }


    private CampaignProxy() {
        // Starting with empty weak references lets the getters call get() without first checking
        // the reference itself for null.
        primaryRef = new WeakReference<>(null);
        secondaryRef = new WeakReference<>(null);
    }

    /**
     * A Context (an Activity, say) is held weakly, any other delegate strongly, as ListenerMulticaster
     * does for its target.
     */
    synchronized void setPrimaryDelegate(CampaignEvents delegate) {
        // After this, at most one slot holds the delegate: the strong field for ordinary objects,
        // or the weak reference for a Context. Passing null empties both slots.
        primaryDelegate = delegate instanceof Context ? null : delegate;
        primaryRef = new WeakReference<>(delegate instanceof Context ? delegate : null);
    }

    /**
     * Follows the same storage rule as setPrimaryDelegate, for the delegate that receives notify,
     * dismiss, action, display and intent calls.
     */
    synchronized void setSecondaryDelegate(CampaignDelegate delegate) {
        secondaryDelegate = delegate instanceof Context ? null : delegate;
        secondaryRef = new WeakReference<>(delegate instanceof Context ? delegate : null);
    }

    synchronized private CampaignDelegate getSecondaryDelegate() {
        // The strong field wins. Otherwise the weak reference is read; once a Context delegate has
        // been garbage collected this yields null, which invokeSafely treats as no delegate.
        return secondaryDelegate != null ? secondaryDelegate : secondaryRef.get();
    }

    synchronized private CampaignEvents getPrimaryDelegate() {
        return primaryDelegate != null ? primaryDelegate : primaryRef.get();
    }

    private static CampaignProxy INSTANCE = new CampaignProxy();
    private CampaignDelegate secondaryDelegate;
    private CampaignEvents primaryDelegate;
    private WeakReference<CampaignEvents> primaryRef;
    private WeakReference<CampaignDelegate> secondaryRef;
}
