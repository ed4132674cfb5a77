/*
 * Runs the whole app from its launcher through AppRun and checks how push messages, notification
 * taps, the push token, task removal, and moves to the background and foreground affect rewards,
 * notifications and saved launch state. Most tests call start, which sets isFirstLaunch, launches
 * the splash and then the game, and dismisses the pause dialog so a game is in progress. Messages
 * reach GCFirebaseMessagingService on a worker thread and taps reach NotificationBroadcastReceiver
 * as broadcasts; the outcome depends on whether the game is in front or was sent behind by
 * background.
 */
package com.alvolor.guesscelebandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.game.InterstitialAdManager;
import app.game.NotifRewardManager;
import app.game.UserManager;
import app.game2.GameController;
import app.session.SessionTracker;

import com.alvolor.guesscelebandroid.activities.SplashActivity;
import com.alvolor.guesscelebandroid.activities.gameactivity.GameActivity;
import com.alvolor.guesscelebandroid.services.GCFirebaseMessagingService;
import com.alvolor.guesscelebandroid.services.OnClearFromRecentService;
import com.alvolor.guesscelebandroid.systems.cloudmessaging.NotificationBroadcastReceiver;
import com.alvolor.sharedlibs.core.UserDefaults;
import com.google.firebase.messaging.RemoteMessage;

import eventbus.EventBus;
import eventbus.EventListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import testutil.AppRun;
import testutil.Statics;

/** Push messages, notification taps, the push token and the app's lifecycle, on a game started from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushAndLifecycleTest {

    /**
     * Assigned by start or by the test itself; stop relies on every test assigning it.
     */
    private AppRun run;
    private GameActivity game;

    @After
    public void stop() {
        // Stops the app run after each test so that its threads and state don't leak into the next
        // one.
        run.stop();
    }

    /** A returning player's game, running (its pause dialog resumed). */
    private void start() throws Exception {
        run = new AppRun();
        // Applied before the launch so the splash reads the flag.
        UserDefaults.putBoolean("isFirstLaunch", true);
        UserDefaults.apply();
        game = launch(AppRun.launcher(run.app));
        // The game opens on its pause dialog; tapping resume and idling for 600 ms lets play
        // start.
        DialogFragment pause = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("pause");
        pause.getDialog().findViewById(R.id.resumeButton).performClick();
        AppRun.idle(600);
    }

    /** The splash started by that intent, then the game it opens; the finished splash is destroyed as on a device. */
    private GameActivity launch(Intent intent) throws Exception {
        // Idles for 5000 first so the app's startup work is done before the splash is built.
        AppRun.idle(5000);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        GameActivity opened = run.follow(GameActivity.class);
        // Robolectric leaves a finished activity alive; destroying it leaves only the game
        // running, as on a device.
        splash.pause().stop().destroy();
        return opened;
    }

    /** The game leaves the screen (home pressed): the process goes to the background. */
    private ActivityController<GameActivity> background() {
        // Pauses and stops the current game, then idles for a second so the process's background
        // callbacks run. The controller is returned so the caller can restart and resume the same
        // game.
        ActivityController<GameActivity> controller = run.controller(GameActivity.class);
        controller.pause().stop();
        AppRun.idle(1000);
        return controller;
    }

    private RemoteMessage push(String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("1234@fcm.googleapis.com");
        // Arguments come as key, value pairs and must have an even count.
        for (int i = 0; i < keysAndValues.length; i += 2) message.addData(keysAndValues[i], keysAndValues[i + 1]);
        return message.build();
    }

    private GCFirebaseMessagingService service() {
        // Builds a freshly created service on each call, so no service state is shared between
        // deliveries.
        return Robolectric.buildService(GCFirebaseMessagingService.class).create().get();
    }

    /** The message handed to the service on a worker thread, as Firebase does. */
    private void deliver(RemoteMessage message) throws Exception {
        GCFirebaseMessagingService service = service();
        // Joining the worker before idling ensures onMessageReceived has returned, so anything it
        // posted to the main looper runs during the idle.
        Thread worker = new Thread(() -> service.onMessageReceived(message));
        worker.start();
        worker.join();
        AppRun.idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Intent tap(String... keysAndValues) {
        // Builds the same explicit broadcast the notifications carry: the receiver class plus the
        // notificationclicked action, with extras given as key, value pairs.
        Intent tap = new Intent(run.app, NotificationBroadcastReceiver.class).setAction("notificationclicked");
        for (int i = 0; i < keysAndValues.length; i += 2) tap.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        return tap;
    }

    private List<Object> heard(int event) {
        List<Object> heard = new ArrayList<>();
        // Registers a listener for that event id and keeps each event's data. The list grows as
        // events arrive, so callers check its size after acting.
        EventBus.register(event, (EventListener<eventbus.Event>) e -> heard.add(e.getData()));
        return heard;
    }

    @Test
    public void rewardPushIsAppliedInGameInFrontAndBecomesANotificationForTheReceiverBehind() throws Exception {
        start();
        int bombs = UserManager.getInstance().getFreeBombs();

        // With the game in front, freeBomb and freeCoin are applied directly rather than kept for
        // later: the bomb count goes from bombs to bombs + 1, coins read 50, and no notification
        // is posted.
        deliver(push("ll", "{\"ca\":1}", "freeBomb", "1", "freeCoin", "50", "message", "A bomb for you"));
        assertEquals(bombs + 1, UserManager.getInstance().getFreeBombs());
        assertEquals("Congratulations", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(50, UserManager.getInstance().getCoinCount());
        assertNull(NotifRewardManager.getFirstReward());
        assertTrue(notifications().isEmpty());

        // behind: nothing granted yet; a notification with the message, whose tap goes to the receiver with the push data
        background();
        deliver(push("ll", "{\"ca\":1}", "freeBomb", "1", "message", "One more bomb"));
        assertEquals(bombs + 1, UserManager.getInstance().getFreeBombs());
        assertNull(NotifRewardManager.getFirstReward());
        Notification shown = notifications().get(0);
        assertEquals("One more bomb", shadowOf(shown).getContentText().toString());
        assertEquals("Guess the Celebrity", shadowOf(shown).getContentTitle().toString());
        // The content intent is a broadcast PendingIntent; its saved intent is what the receiver
        // gets, carrying origin, launchType and the push's own fields.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertTrue(shadowOf(shown.contentIntent).isBroadcast());
        assertEquals(NotificationBroadcastReceiver.class.getName(), tap.getComponent().getClassName());
        assertEquals("notificationclicked", tap.getAction());
        assertEquals("localytics", tap.getStringExtra("origin"));
        assertEquals("launchTypePush", tap.getStringExtra("launchType"));
        assertEquals("1", tap.getStringExtra("freeBomb"));

        // behind, without a message: nothing to show
        deliver(push("ll", "{\"ca\":1}", "freeBomb", "1"));
        // Still one: the push without a message added no notification.
        assertEquals(1, notifications().size());
    }

    @Test
    public void pushWithoutRewardIsAPlainNotification() throws Exception {
        start();
        // a data-only message without a reward has nothing to show
        deliver(push("message", "hello"));
        assertTrue(notifications().isEmpty());

        // a notification message (as it reaches the app in front): its text, the app's name, no tap action
        deliver(push("gcm.n.e", "1", "gcm.n.title", "News", "gcm.n.body", "New levels are in"));
        // The gcm.n keys are Firebase's notification fields; the title shown is the app's name,
        // not gcm.n.title.
        Notification shown = notifications().get(0);
        assertEquals("New levels are in", shadowOf(shown).getContentText().toString());
        assertEquals("Guess the Celebrity", shadowOf(shown).getContentTitle().toString());
        assertNull(shown.contentIntent);

        // notifications turned off in the menu: nothing is shown
        GameController.getInstance().getNotificationSettings().setEnabled(false);
        // While notifications are disabled, both the notification message and the reward message
        // are dropped: the count stays at the one shown before, and no reward is stored.
        deliver(push("gcm.n.e", "1", "gcm.n.body", "More levels"));
        deliver(push("ll", "{}", "freeBomb", "1", "message", "A bomb"));
        assertEquals(1, notifications().size());
        assertNull(NotifRewardManager.getFirstReward());
    }

    @Test
    public void notificationTapGrantsInFrontStoresAndLaunchesBehindAndOnlyLaunchesForOtherOrigins() throws Exception {
        start();
        // Registered after start, so only the taps made here are counted.
        List<Object> received = heard(R.string.event_push_notification_received);
        int bombs = UserManager.getInstance().getFreeBombs();

        // in front: the reward is granted in game, nothing is launched
        run.app.sendBroadcast(tap("launchType", "launchTypePush", "origin", "localytics", "freeBomb", "1"));
        // Broadcast delivery runs on the main looper; idling lets the receiver finish before the
        // checks.
        AppRun.idle();
        assertEquals(1, received.size());
        assertEquals(bombs + 1, UserManager.getInstance().getFreeBombs());
        assertNull(shadowOf(run.app).getNextStartedActivity());

        // behind: the push is stored and the app launched with it; the reward comes with the return
        ActivityController<GameActivity> controller = background();
        // This tap gives no launchType, yet the launched splash carries launchTypePush, so for a
        // local-origin tap behind, the receiver supplies it.
        run.app.sendBroadcast(tap("origin", "local", "freeCoin", "30"));
        AppRun.idle();
        Intent launched = shadowOf(run.app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launched.getComponent().getClassName());
        assertEquals("launchTypePush", launched.getStringExtra("launchType"));
        assertEquals("30", launched.getStringExtra("freeCoin"));
        // The push waits as a pending push reward of 30 coins, and no received event is posted for
        // a tap made behind.
        assertEquals(30, NotifRewardManager.getPushReward().getCoinReward());
        assertEquals(1, received.size());
        // The return moves the reward from the push slot to the first-reward slot.
        controller.restart().resume();
        AppRun.idle();
        assertNull(NotifRewardManager.getPushReward());
        assertEquals(30, NotifRewardManager.getFirstReward().getCoinReward());

        // another origin only opens the app
        background();
        // With origin campaign the splash starts, but no push reward is stored.
        run.app.sendBroadcast(tap("origin", "campaign", "freeCoin", "30"));
        AppRun.idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(run.app).getNextStartedActivity().getComponent().getClassName());
        assertNull(NotifRewardManager.getPushReward());
    }

    @Test
    public void launchFromAPushGrantsItsRewardOnceAndIsTrackedAsAPushLaunch() throws Exception {
        run = new AppRun();
        UserDefaults.putBoolean("isFirstLaunch", true);
        UserDefaults.apply();
        // the tap on a push's notification while the app is not running
        run.app.sendBroadcast(tap("launchType", "launchTypePush", "origin", "localytics", "ll", "{}", "freeBomb", "1"));
        AppRun.idle();
        Intent launched = shadowOf(run.app).getNextStartedActivity();
        game = launch(launched);
        DialogFragment pause = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("pause");
        pause.getDialog().findViewById(R.id.resumeButton).performClick();
        AppRun.idle(600);

        // One bomb is granted after the launch from the push, and both reward slots are empty
        // again.
        assertEquals(1, UserManager.getInstance().getFreeBombs());
        assertNull(NotifRewardManager.getFirstReward());
        assertNull(NotifRewardManager.getPushReward());
        // The launch is saved as a push launch, with a count of 1 because it is this run's first
        // launch.
        assertEquals("PUSH_NOTIFICATION", UserDefaults.getString("lastLaunchType", ""));
        assertEquals("LaunchByRemoteNotification", UserDefaults.getString("lastLaunchSource", ""));
        assertEquals(1, UserDefaults.getInt("launchCount"));

        // the next return is a plain multitask one, with nothing granted again
        background().restart().resume();
        // The launch count is written asynchronously, so the test waits for it to reach 2 before
        // reading the launch type.
        Statics.await(() -> UserDefaults.getInt("launchCount") == 2);
        assertEquals("REGULAR", UserDefaults.getString("lastLaunchType", ""));
        assertEquals("LaunchByMultitask", UserDefaults.getString("lastLaunchSource", ""));
        assertNull(NotifRewardManager.getFirstReward());
        // Still one bomb: the push reward was not granted a second time.
        assertEquals(1, UserManager.getInstance().getFreeBombs());
    }

    @Test
    public void newPushTokenGoesToTheGameManager() throws Exception {
        start();
        // onNewToken is called directly on a created service, and the token is saved under
        // notificationToken.
        service().onNewToken("token-1");
        assertEquals("token-1", UserDefaults.getString("notificationToken", ""));
    }

    @Test
    public void removingTheTaskSavesTheSessionAndEndsTheGameAsForceQuit() throws Exception {
        start();
        assertTrue(GameController.getInstance().getGameManager().isGameInProgress());
        int sessions = SessionTracker.getInstance().getStats().count;
        // startCommand puts the service in the started state, so its stopSelf can be observed.
        OnClearFromRecentService service = Robolectric.buildService(OnClearFromRecentService.class).create().startCommand(0, 1).get();

        // Removing the task makes the service stop itself, end the game, record FORCE_QUIT and
        // save the session, so a new tracker counts one more session.
        service.onTaskRemoved(new Intent());

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(GameController.getInstance().getGameManager().isGameInProgress());
        assertEquals("FORCE_QUIT", UserDefaults.getString("lastExitType", ""));
        assertEquals(sessions + 1, new SessionTracker(run.app).getStats().count);
    }

    @Test
    public void backgroundAndForegroundAreTrackedToldToTheAdsAndPosted() throws Exception {
        start();
        List<Object> behind = heard(R.string.event_app_entered_background);
        List<Object> front = heard(R.string.event_app_entered_foreground);
        int launches = UserDefaults.getInt("launchCount");
        // Both counts are read before going behind, so the checks below compare increases.
        int multitasks = InterstitialAdManager.getInstance().multitaskCount;

        // Going behind records MULTITASK, ends the game in progress and posts exactly one
        // background event.
        ActivityController<GameActivity> controller = background();
        assertFalse(Application.isInForeground());
        assertEquals("MULTITASK", UserDefaults.getString("lastExitType", ""));
        assertFalse(GameController.getInstance().getGameManager().isGameInProgress());
        assertEquals(1, behind.size());

        // back: a multitask launch (tracked once the advertising id lookup, failing without Google Play services, is done)
        controller.restart().resume();
        AppRun.idle();
        Statics.await(() -> UserDefaults.getInt("launchCount") == launches + 1);
        assertTrue(Application.isInForeground());
        assertEquals("REGULAR", UserDefaults.getString("lastLaunchType", ""));
        assertEquals("LaunchByMultitask", UserDefaults.getString("lastLaunchSource", ""));
        assertEquals("", UserDefaults.getString("advertisingId", "none"));
        assertEquals(1, front.size());
        // This one return raised the interstitial manager's multitask count by exactly one.
        assertEquals(multitasks + 1, InterstitialAdManager.getInstance().multitaskCount);

        // back with a push stored by a notification tap: a push launch, and the next plain return is multitask again
        controller.pause().stop();
        AppRun.idle(1000);
        Bundle push = new Bundle();
        push.putString("origin", "local");
        // Push data stored before the return makes that return a push launch.
        NotifRewardManager.storePushData(run.app, push);
        controller.restart().resume();
        AppRun.idle();
        Statics.await(() -> UserDefaults.getInt("launchCount") == launches + 2);
        assertEquals("PUSH_NOTIFICATION", UserDefaults.getString("lastLaunchType", ""));
        assertEquals("LaunchByRemoteNotification", UserDefaults.getString("lastLaunchSource", ""));
        controller.pause().stop();
        AppRun.idle(1000);
        controller.restart().resume();
        // The stored push is used by that launch, so the next plain return counts as REGULAR
        // again.
        Statics.await(() -> UserDefaults.getInt("launchCount") == launches + 3);
        assertEquals("REGULAR", UserDefaults.getString("lastLaunchType", ""));
        assertEquals("LaunchByMultitask", UserDefaults.getString("lastLaunchSource", ""));
    }
}
