/*
 * Handles taps on posted notifications. It builds the app's launch intent, copies the tapped
 * intent's extras onto it and routes by "origin". Taps with origin "local" or "localytics" go to
 * reward handling, and any other origin simply opens the app.
 */
package com.alvolor.guesscelebandroid.systems.cloudmessaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.event.PushNotificationReceivedEvent;
import app.game.NotifRewardManager;
import app.model.PushRewardData;

import com.alvolor.guesscelebandroid.Application;

import eventbus.EventBus;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    /**
     * In the foreground the reward is granted without starting an activity. In the background the
     * push data is stored before the app is launched.
     */
    private void handleNotificationData(Context context, Intent notificationIntent, Bundle bundle) {
        if (Application.isInForeground()) {
            final PushRewardData rewardData = NotifRewardManager.rewardFromBundle(bundle);
            // A bundle that yields no reward is skipped silently.
            if (rewardData != null) {
                NotifRewardManager.addReward(rewardData);
                EventBus.post(new PushNotificationReceivedEvent(null, rewardData));
            }
        } else {
            NotifRewardManager.storePushData(context, bundle);
            context.startActivity(notificationIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the action set by GCFirebaseMessagingService is handled; other broadcasts do
        // nothing.
        if (intent.getAction().equals("notificationclicked")) {
            final String launchPackage = "com.alvolor.guesscelebandroid";
            Intent launchNotifiedIntent = context.getPackageManager().getLaunchIntentForPackage(launchPackage);
            launchNotifiedIntent.putExtra("launchType", "launchTypePush");

            if (intent.getExtras() != null) {
                // Extras from the tapped intent, including its own "origin" and "launchType", are
                // merged over the launch intent's.
                launchNotifiedIntent.putExtras(intent.getExtras());
            }

            final Bundle bundle = launchNotifiedIntent.getExtras();

            if (bundle != null) {
                String origin = bundle.getString("origin");
                // A bundle without an "origin" starts no activity at all.
                if (origin != null) {
                    final boolean isLocalNotification = origin.equals("local");
                    final boolean isLocalyticsNotification = origin.equals("localytics");

                    if (isLocalNotification || isLocalyticsNotification) {
                        handleNotificationData(context, launchNotifiedIntent, bundle);
                    } else {
                        // Unrecognised origins just open the app with the extras attached.
                        context.startActivity(launchNotifiedIntent);
                    }
                }
            } else {
                context.startActivity(launchNotifiedIntent);
            }
        }
    }
}
