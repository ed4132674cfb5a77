/*
 * Posts app notifications on the channel with id "celebrityguesschannel". It uses
 * Notification.Builder on Android 8.0 and later and NotificationCompat.Builder below that. Each
 * public show method builds the notification, gets the NotificationManager, calls createChannel
 * and then notify. showNotification derives its id from the clock, while
 * showNotificationWithIntent takes the caller's id and attaches a PendingIntent to open on tap.
 * createChannel returns without doing anything below 8.0, which lets both branches call it the
 * same way.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.alvolor.guesscelebandroid.R;

import app.support.NotificationIcons;

import androidx.core.app.NotificationCompat;

public class NotificationHelper {

    /**
     * Used only as the channel's user-visible name. Notification titles come from
     * R.string.app_name instead.
     */
    public static final CharSequence APP_NAME = "Celebrity Guess";

    public static void showNotification(Context context, String contentText) {
        Notification.Builder notificationBuilder;
        NotificationCompat.Builder compatNotificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0+
            // build
            notificationBuilder =
                    new Notification.Builder(context, "celebrityguesschannel")
                            .setSmallIcon(NotificationIcons.getSmallIcon())
                            .setAutoCancel(true)
                            .setContentTitle(context.getString(R.string.app_name))
                            .setContentText(contentText);
            // The notification refers to the channel only by its id string, so building it before
            // the channel exists is fine. The channel only has to exist by the time notify runs.
            Notification notification = notificationBuilder.build();
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Runs on every call. Creating a channel with an id that already exists does not add a
            // second channel.
            createChannel(notificationManager);
            // notify
            notificationManager.notify((int) System.currentTimeMillis(), notification);
        } else { // before Android 8.0
            // build
            compatNotificationBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(NotificationIcons.getSmallIcon())
                            .setContentTitle(context.getString(R.string.app_name))
                            .setContentText(contentText)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
                            .setDefaults(1)
                            .setAutoCancel(true);
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            createChannel(notificationManager);
            // notify
            notificationManager.notify((int) System.currentTimeMillis(), compatNotificationBuilder.build());
        }
    }

    /**
     * Posting again with the same id replaces the earlier notification instead of adding one. With
     * setAutoCancel(true), tapping the notification fires intent and dismisses it.
     */
    public static void showNotificationWithIntent(Context context, String contentText, PendingIntent intent, int id) {
        Notification.Builder notificationBuilder;
        NotificationCompat.Builder compatNotificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0+
            // build
            notificationBuilder =
                    new Notification.Builder(context, "celebrityguesschannel")
                            .setSmallIcon(NotificationIcons.getSmallIcon())
                            .setContentTitle(context.getString(R.string.app_name))
                            .setContentText(contentText)
                            .setAutoCancel(true)
                            .setContentIntent(intent);
            Notification notification = notificationBuilder.build();
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            createChannel(notificationManager);
            // notify
            notificationManager.notify(id, notification);
        } else { // before Android 8.0
            // build
            compatNotificationBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(NotificationIcons.getSmallIcon())
                            .setContentTitle(context.getString(R.string.app_name))
                            .setContentText(contentText)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
                            .setContentIntent(intent)
                            .setDefaults(1)
                            .setAutoCancel(true);
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            createChannel(notificationManager);
            // notify
            notificationManager.notify(id, compatNotificationBuilder.build());
        }
    }

    //// utils

    public static void createChannel(NotificationManager notificationManager) {
        // NotificationChannel and createNotificationChannel exist only from API 26, so the guard
        // keeps older devices from reaching them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0+
            String id = "celebrityguesschannel";
            CharSequence name = APP_NAME;
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The importance is fixed at IMPORTANCE_DEFAULT when the channel is first created.
            // Later calls with the same id do not change it.
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            notificationManager.createNotificationChannel(channel);
        }
    }

}
