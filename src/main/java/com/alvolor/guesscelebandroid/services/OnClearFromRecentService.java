/*
 * Started service that notices when the app's task is swiped away from recents, then posts
 * AppTerminateEvent and stops itself.
 */
package com.alvolor.guesscelebandroid.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.event.AppTerminateEvent;
import app.util.Logger;

import eventbus.EventBus;

public class OnClearFromRecentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so it runs only as a started service.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("ClearFromRecentService", "Service Destroyed");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.error("ClearFromRecentService", "END");
        EventBus.post(new AppTerminateEvent());
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("ClearFromRecentService", "Service Started");
        // Not sticky, so the system does not recreate it after killing the process.
        return START_NOT_STICKY;
    }
}
