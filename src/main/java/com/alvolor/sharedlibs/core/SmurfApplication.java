/*
 * Base Application that sets up shared services in onCreate. It also reports whole-process
 * foreground and background changes to overridable hooks.
 */
package com.alvolor.sharedlibs.core;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.audio.SoundPlayer;
import app.util.ElapsedTimer;

public class SmurfApplication extends Application {

    /**
     * Attached to ProcessLifecycleOwner, so these events describe the whole app, not a single
     * activity.
     */
    private final LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onEnter() {
            onAppStarted();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onExit() {
            onAppPaused();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResumeApp() {
            onAppResumed();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        ElapsedTimer.reset();
        UserDefaults.initDefault(this);
        // Must come before GameConfig.init, whose device id comes from UdidProvider.getUdid and
        // needs both this context and the preferences set above.
        UdidProvider.setContext(this);
        GameConfig.init(this);
        SoundPlayer.initDefault(this);
        SessionHelper.startSession();
        // Registered after setup, so the hooks run with every service above initialised.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
    }

    protected void onAppResumed() {
        //Default do nothing
    }

    protected void onAppPaused() {
        //Default do nothing
    }

    protected void onAppStarted() {
        // Each return to the foreground retries loading the session if none is held.
        SessionHelper.refreshSession();
    }
}
