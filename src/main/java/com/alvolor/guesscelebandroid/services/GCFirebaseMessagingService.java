/*
 * Receives Firebase Cloud Messaging callbacks. Incoming messages become notifications or rewards,
 * and new registration tokens are posted on the event bus. Messages are dropped unless the
 * "notifications_enabled" preference is true. Data carrying an "ll" key takes the Localytics path.
 * In the foreground the reward is granted at once; in the background a notification is posted
 * whose tap broadcasts to NotificationBroadcastReceiver with origin "localytics". Other messages
 * only show the body of their notification part, if they have one.
 */
package com.alvolor.guesscelebandroid.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.event.NotificationTokenEvent;
import app.event.PushNotificationReceivedEvent;
import app.game.NotifRewardManager;
import app.model.PushRewardData;
import app.notify.NotificationHelper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alvolor.guesscelebandroid.Application;
import com.alvolor.guesscelebandroid.systems.cloudmessaging.NotificationBroadcastReceiver;
import com.alvolor.sharedlibs.core.UserDefaults;

import eventbus.EventBus;

import java.util.Map;

public class GCFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Copies every data entry into the Bundle as a string extra, so a null map yields an empty
     * bundle.
     */
    private Bundle toBundle(Map<String, String> dataMap) {
        Bundle bundle = new Bundle(dataMap != null ? dataMap.size() : 0);

        if (dataMap != null) {
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    /**
     * Called when a notification is received
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> dataMap = remoteMessage.getData();
        // init does nothing once preferences are loaded, so this only makes sure they exist before
        // the read below.
        UserDefaults.initDefault(this);
        // A missing key reads as false, so a user who never set the preference receives nothing.
        boolean notificationsEnabled = UserDefaults.getBoolean("notifications_enabled");

        if (notificationsEnabled) {
            if (dataMap != null) {
                String origins = dataMap.get("origin");

                // The presence of "ll" alone chooses the path; its value is never read.
                boolean useLocalyticsPushNotificationsData = dataMap.containsKey("ll");

                if (useLocalyticsPushNotificationsData) {
                    Bundle pushData = toBundle(dataMap);
                    // Overwrites any "origin" from the payload, so NotificationBroadcastReceiver
                    // sends the tap through its reward handling.
                    pushData.putString("origin", "localytics");

                    final boolean appIsForeground = Application.isInForeground();

                    // In the foreground no notification is shown; the reward is added and
                    // announced directly.
                    if (appIsForeground) {
                        final PushRewardData rewardData = NotifRewardManager.rewardFromBundle(pushData);
                        NotifRewardManager.addReward(rewardData);
                        EventBus.post(new PushNotificationReceivedEvent(null, rewardData));
                    } else {
                        // Without a non-empty "message" there is nothing to display, so such
                        // background pushes are dropped.
                        final boolean isNotLocalOrEmptyMessage = !TextUtils.isEmpty(pushData.getString("message"));
                        if (isNotLocalOrEmptyMessage) {
                            Intent intentNotification = new Intent(this, NotificationBroadcastReceiver.class);
                            // This action must match the one NotificationBroadcastReceiver checks,
                            // or the tap is ignored.
                            intentNotification.setAction("notificationclicked");
                            intentNotification.putExtras(pushData);
                            intentNotification.putExtra("launchType", "launchTypePush");
                            intentNotification.putExtra("origin", "localytics");

                            // The cast keeps the low 32 bits of the millisecond clock, so the
                            // value may be negative. It serves as both the request code and the
                            // notification id.
                            final int notificationId = (int) System.currentTimeMillis();

                            // A distinct request code per notification keeps PendingIntents apart;
                            // with a shared code, FLAG_UPDATE_CURRENT would overwrite the extras
                            // of an earlier pending tap.
                            final PendingIntent contentIntent = PendingIntent.getBroadcast(
                                    this,
                                    notificationId,
                                    intentNotification,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                            );

                            NotificationHelper.showNotificationWithIntent(
                                    this,
                                    pushData.getString("message"),
                                    contentIntent,
                                    notificationId
                            );

                        }
                    }
                } else {
                    // A data-only message has no notification part to show.
                    RemoteMessage.Notification notification = remoteMessage.getNotification();
                    if (notification != null) {
                        NotificationHelper.showNotification(this, notification.getBody());
                    }
                }
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);


        // Hands the refreshed token to listeners on the event bus; nothing is stored here.
        EventBus.post(new NotificationTokenEvent(null, token));
    }
}
