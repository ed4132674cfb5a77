/*
 * Covers the player-facing managers. UserManager profile data is saved to and loaded from
 * UserDefaults. RateMeManager schedules its popup from the completed-level count, and
 * NotificationSettings sends a change event on the EventBus. The tests also cover PopupQueue, the
 * controller's notification-prompt schedule, and NotifRewardManager push rewards that survive a
 * singleton reset. Preferences are reset before each test, so the first load reports a new user
 * until something is saved.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.game2.GameController;
import app.model.PushRewardData;
import app.model.SessionState;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.sharedlibs.core.UserDefaults;

import eventbus.EventBus;
import eventbus.EventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Game;
import testutil.Statics;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by the loadUser callback: true when the last load found no saved profile.
     */
    private boolean isNew;

    @Before
    public void setUp() throws Exception {
        Statics.reset(UserDefaults.class, "prefs", "editor");
        UserDefaults.initDefault(context);
    }

    /**
     * A new UserManager each call; assertSame later shows the newest one is what getInstance
     * returns.
     */
    private UserManager load() {
        UserManager user = new UserManager(context, new SessionState());
        user.loadUser(newUser -> isNew = newUser);
        return user;
    }

    @Test
    public void profileIsSavedAndLoadedForAReturningUserAndResetToFresh() {
        UserManager user = load();
        assertTrue(isNew);

        user.addCoins(100);
        user.addCoins(-30);
        user.addPendingCoins(200);
        // 100 - 30, plus 200 collected from pending, gives 270 coins and leaves 0 pending.
        user.collectPendingCoins();
        user.addFreeBombs(1);
        user.useFreeBomb();
        // The second useFreeBomb finds none left, and the count stays at 0 rather than going
        // negative.
        user.useFreeBomb();
        user.addFreeClarify(2);
        user.addCompletedLevel("1");
        // A repeated level id counts once: ids "1" and "2" give 2 completed levels.
        user.addCompletedLevel("1");
        user.addCompletedLevel("2");
        user.setTotalScore(55);
        user.setHasPurchasedNoAds(true);
        user.setHasRated(true);
        user.save();

        UserManager again = load();
        assertFalse(isNew);
        assertSame(again, UserManager.getInstance());
        assertEquals(270, again.getCoinCount());
        assertEquals(0, again.getPendingCoins());
        assertEquals(0, again.getFreeBombs());
        assertEquals(2, again.getFreeClarify());
        assertEquals(2, again.getCompletedLevelCount());
        assertEquals(55, again.getTotalScore());
        assertTrue(again.hasPurchasedNoAds() && again.hasRated());
        assertFalse(again.hasPurchasedUnlimitedCoins());

        // After resetUser the next load still reports a returning user, but coins, levels and
        // flags are back at their starting values.
        again.resetUser();
        UserManager fresh = load();
        assertFalse(isNew);
        assertEquals(0, fresh.getCoinCount());
        assertEquals(0, fresh.getCompletedLevelCount());
        assertFalse(fresh.hasPurchasedNoAds() || fresh.hasRated());
    }

    @Test
    public void rateMeAsksAtTheFirstCountThenEveryIntervalUntilRatedAndPaysTheReward() {
        UserManager user = load();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateMeManager rateMe = new RateMeManager();
        // The first ask comes at 3 completed levels, then every 5, which gives 3, 8 and 13 over
        // thirteen levels.
        rateMe.setFirstLevelCount(3);
        rateMe.setLevelInterval(5);
        rateMe.setRewardCoins(50);

        List<Integer> asked = new ArrayList<>();
        for (int level = 1; level <= 13; level++) {
            user.addCompletedLevel(String.valueOf(level));
            if (rateMe.shouldShowPopup()) {
                asked.add(level);
                // Recording the popup stops shouldShowPopup from asking again until the next
                // interval is reached.
                rateMe.recordPopupShown(activity);
                assertFalse(rateMe.shouldShowPopup());
                rateMe.postPopupClosed();
            }
        }
        assertEquals(Arrays.asList(3, 8, 13), asked);
        assertFalse(rateMe.shouldShowPopup());

        // Opening the rate page marks the user as rated, adds the 50-coin reward as pending coins,
        // and starts an activity for the store page.
        rateMe.openRatePage(activity);
        assertTrue(user.hasRated());
        assertEquals(50, user.getPendingCoins());
        assertEquals("https://play.google.com/store/apps/details?id=com.alvolor.guesscelebandroid",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Once rated, no popup comes even at 18, where the next interval would fall.
        for (int level = 14; level <= 18; level++) user.addCompletedLevel(String.valueOf(level));
        assertFalse(rateMe.shouldShowPopup());
    }

    @Test
    public void notificationsStartOnAndTheChoiceIsKeptAndToldAndPopupsQueue() {
        List<Object> told = new ArrayList<>();
        EventListener listener = e -> told.add(e);
        EventBus.register(R.string.event_notification_status_change, listener);
        try {
            // Notifications start on; each new NotificationSettings sees the stored choice, and
            // the change sends exactly one event.
            assertTrue(new NotificationSettings().getEnabled());
            new NotificationSettings().setEnabled(false);
            assertEquals(1, told.size());
            assertFalse(new NotificationSettings().getEnabled());
        } finally {
            EventBus.unregister(R.string.event_notification_status_change, listener);
        }

        PopupQueue popups = new PopupQueue();
        PopupQueue.Popup first = new PopupQueue.Popup() { };
        PopupQueue.Popup second = new PopupQueue.Popup() { };
        popups.addPopup(first);
        popups.addPopup(second);
        // Removing one of two queued popups leaves one pending.
        popups.removePopup(first);
        assertTrue(popups.hasPendingPopup());
        popups.removePopup(second);
        assertFalse(popups.hasPendingPopup());
    }

    @Test
    public void pushPromptAndRateMeFollowTheConfigWhileNotificationsAreOn() throws Exception {
        Game game = new Game(RuntimeEnvironment.getApplication());
        try {
            GameController controller = GameController.getInstance();
            List<Integer> prompted = new ArrayList<>();
            for (int level = 1; level <= 13; level++) {
                if (controller.getNotificationPopupScheduler().shouldShow(level)) prompted.add(level);
            }
            // With the bundled config, prompts come at level 2 and then every 5 levels.
            assertEquals(Arrays.asList(2, 7, 12), prompted);
            controller.getNotificationSettings().setEnabled(false);
            // With notifications off, level 7, which would otherwise prompt, does not.
            assertFalse(controller.getNotificationPopupScheduler().shouldShow(7));

            for (int level = 1; level <= 3; level++) UserManager.getInstance().addCompletedLevel(String.valueOf(level));
            // Three completed levels meet the rate-me first count that the controller loads.
            assertTrue(controller.getRateMeManager().shouldShowPopup());
        } finally {
            game.stop();
        }
    }

    @Test
    public void pushRewardsAreReadAndKeptAcrossRestarts() throws Exception {
        Bundle push = new Bundle();
        push.putString("freeBomb", "1");
        push.putString("freeClarify", "1");
        push.putString("freeCoin", "30");
        // Push values arrive as strings; the reward read back exposes them as counts of 1, 1 and
        // 30.
        NotifRewardManager.storePushData(context, push);
        PushRewardData reward = NotifRewardManager.getPushReward();
        assertTrue(reward.hasFreeBomb() && reward.hasFreeClarify());
        assertEquals(1, reward.getFreeBomb());
        assertEquals(1, reward.getFreeClarify());
        assertEquals(30, reward.getCoinReward());
        NotifRewardManager.clearPushData();
        // Clearing drops the current push reward entirely.
        assertNull(NotifRewardManager.getPushReward());

        // Resetting the instance and calling init again simulates a restart, so the added reward
        // must come back from storage.
        Statics.reset(NotifRewardManager.class, "instance");
        NotifRewardManager.init(context);
        NotifRewardManager.addReward(reward);
        Statics.reset(NotifRewardManager.class, "instance");
        NotifRewardManager.init(context);
        assertEquals(1, NotifRewardManager.getFirstReward().getFreeBomb());
        NotifRewardManager.removeReward(NotifRewardManager.getFirstReward());
        // Removing the only stored reward leaves none.
        assertNull(NotifRewardManager.getFirstReward());
    }
}
