/*
 * Checks the game screen's behaviour end to end under Robolectric, each test on a fresh AppRun
 * with GameActivity opened from it. Most tests go through start(), which stores isFirstLaunch as
 * true (the value the tutorial test shows is left after the tutorial) and resumes out of the pause
 * dialog the screen opens behind. The tests then click views and assert on labels, visibility,
 * coin counts, started intents and whether the game loop is suspended. The fields run, game, ui
 * and fill are set per test. MobileAds.fill and the BillingService instance are static, so @After
 * puts them back. fill must be set before start(), which copies it into MobileAds.fill.
 */
package com.alvolor.guesscelebandroid.activities.gameactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvolor.guesscelebandroid.Application;
import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.customviews.ChoiceButton;
import com.alvolor.guesscelebandroid.fragments.PixelatedPuzzleViewFragment;
import com.alvolor.sharedlibs.core.UserDefaults;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import ads.limit.AdType;
import app.game.InterstitialAdManager;
import app.game.ProgressManager;
import app.game.UserManager;
import app.game2.GameController;
import app.gameui.GameScreenViews;
import app.puzzle.SavedProgress;
import billing.BillingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import testutil.AppRun;
import testutil.Statics;
import testutil.PayingBilling;

/** The game screen's jobs, each on a game started from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GameScreenTest {

    /**
     * The four answer buttons in layout order; choice() and choices() walk them in this order.
     */
    private static final int[] CHOICES = {R.id.fragment_choices_button_1, R.id.fragment_choices_button_2,
            R.id.fragment_choices_button_3, R.id.fragment_choices_button_4};

    private AppRun run;
    /**
     * Replaced after a recreate, since the old activity no longer drives the screen.
     */
    private GameActivity game;
    /**
     * Read from the activity's field named "ui" through Statics.get, and read again whenever game
     * changes.
     */
    private GameScreenViews ui;
    /** Whether the ad networks' stand-ins fill the ads asked for. */
    private boolean fill;

    /**
     * Runs after every test, so a test that sets fill or installs PayingBilling does not leave
     * those statics set for the next one.
     */
    @After
    public void stop() {
        MobileAds.fill = false;
        BillingService.setInstance(new BillingService());
        run.stop();
    }

    /** A returning player's start: the game opens paused behind the pause dialog, which is resumed. */
    private void start() throws Exception {
        run = new AppRun();
        // Copied before open() so the activity already sees the chosen fill when it starts asking
        // for ads.
        MobileAds.fill = fill;
        UserDefaults.putBoolean("isFirstLaunch", true);
        UserDefaults.apply();
        // The screen is then paused behind the "pause" dialog, and clicking its resume button
        // starts play.
        open();
        click(dialog("pause").getDialog().findViewById(R.id.resumeButton));
    }

    private void open() throws Exception {
        game = run.launch(GameActivity.class);
        ui = (GameScreenViews) Statics.get(game, "ui");
    }

    /**
     * Returns null when no fragment with that tag is attached, which the tests use to check that a
     * dialog has closed.
     */
    private DialogFragment dialog(String tag) {
        return (DialogFragment) game.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void click(View view) {
        // performClick calls the listener at once. The idle of 600 after it lets work the click
        // posts run before the next assertion.
        view.performClick();
        AppRun.idle(600);
    }

    /**
     * Finds the button by its visible label. When no label matches, it throws an AssertionError
     * carrying the name, so a wrong expected answer fails with that name.
     */
    private ChoiceButton choice(String name) {
        for (int id : CHOICES) {
            ChoiceButton button = game.findViewById(id);
            if (button.getChoiceButtonTextView().getText().toString().equals(name)) return button;
        }
        throw new AssertionError(name);
    }

    /**
     * Returns all four labels in button order, including those on buttons a bomb has hidden.
     */
    private List<String> choices() {
        List<String> names = new ArrayList<>();
        for (int id : CHOICES) names.add(((ChoiceButton) game.findViewById(id)).getChoiceButtonTextView().getText().toString());
        return names;
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private static boolean suspended() {
        return GameController.getInstance().getGameLoop().isSuspended();
    }

    private static String alertTitle() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when the latest alert is no longer showing, so a dismissed dialog reads as
        // null rather than keeping its old title.
        return alert.isShowing() ? shadowOf(alert).getTitle().toString() : null;
    }

    /** A row of the open store as its list shows it. */
    private View storeRow(int i) {
        ListView items = dialog("store").getDialog().findViewById(R.id.itemListView);
        // Builds the row from the adapter with no recycled view, so any row's content can be read
        // whether or not the list has laid it out.
        return items.getAdapter().getView(i, null, items);
    }

    private static Rect place(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Turns the on-screen origin and size into a rectangle. For example, a view at (10, 20)
        // sized 100 by 50 gives Rect(10, 20, 110, 70).
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static void press(int button) {
        // button is a DialogInterface constant such as BUTTON_POSITIVE or BUTTON_NEGATIVE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        AppRun.idle(600);
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // start, or null when none is left.
        return shadowOf(run.app).getNextStartedActivity();
    }

    private void next() {
        click(game.findViewById(R.id.fragment_win_screen_next_button));
    }

    private void lose(String... wrong) {
        // Answers each given name in order, then idles 2000 so the result screen has time to
        // appear.
        for (String name : wrong) click(choice(name));
        AppRun.idle(2000);
    }

    @Test
    public void answersEndTheLevelAndNextGoesOnAfterTheInterstitialRule() throws Exception {
        // Ads are filled here so that interstitials can load for the later levels.
        fill = true;
        start();
        // wrong: time off the clock, power-ups at half price, and another try
        long left = GameController.getInstance().getGameLoop().getProgressBarTimer().remaining();
        click(choice("Marie Curie"));
        assertTrue(choice("Marie Curie").isIncorrect());
        assertTrue(GameController.getInstance().getGameLoop().getProgressBarTimer().remaining() < left - 3000);
        // The bomb's price has gone from 60 to 30 after the wrong answer.
        assertEquals("30", text(R.id.fragment_powerUps_bomb_coin_textView));
        assertFalse(ui.winScreen.getView().isShown());

        // right: the win screen with the photo, the answer, the score, the coins earned and the social links
        click(choice("Albert Einstein"));
        // The win screen appears only after this wait, not right after the click.
        AppRun.idle(2000);
        assertTrue(ui.winScreen.getView().isShown());
        assertEquals("CONGRATULATIONS", text(R.id.fragment_win_screen_title_textView));
        assertEquals("Albert Einstein", text(R.id.fragment_win_screen_answer_textView));
        // SCORE followed by a positive whole number with no leading zero.
        assertTrue(text(R.id.fragment_win_screen_score_textView).matches("SCORE [1-9][0-9]*"));
        assertTrue(text(R.id.fragment_win_screen_coins_earned_textView).matches("\\+[1-9][0-9]* COINS"));
        assertNotNull(((android.widget.ImageView) game.findViewById(R.id.fragment_win_screen_photo_imageView)).getDrawable());
        click(game.findViewById(R.id.fragment_win_screen_twitter_button));
        assertEquals("http://twitter.com/einstein", started().getDataString());
        assertEquals(1, UserManager.getInstance().getCompletedLevelCount());

        // next: level 2; its last wrong answer loses it
        next();
        assertEquals("LEVEL 2", text(R.id.levelTextView));
        assertTrue(UserManager.getInstance().getCoinCount() > 0);
        // Three wrong names on level 2. The result title that follows shows the level was lost.
        lose("Isaac Newton", "Ada Lovelace", "Charles Darwin");
        assertEquals("TRY HARDER NEXT ROUND", text(R.id.fragment_win_screen_title_textView));

        // level 3 (interstitials load from now on): the time runs out
        next();
        assertEquals("LEVEL 3", text(R.id.levelTextView));
        // Waits until an interstitial reports itself available before the level is played.
        Statics.await(InterstitialAdManager::hasInterstitialAvailable);
        // The timeout is brought on through the puzzle frame instead of waiting for the clock to
        // run down.
        ui.puzzleFrame.updateTimeAndFlash(12);
        AppRun.idle(2000);
        assertEquals("TIMES UP!", text(R.id.fragment_win_screen_title_textView));

        // past the configured level and interval the interstitial shows; the next level follows its close
        assertTrue(InterstitialAdManager.canShowAfterPuzzle());
        next();
        // The ad was closed before level 4 opened, which the next assertions check.
        assertTrue(InterstitialAdManager.getInstance().dismissed);
        assertEquals("LEVEL 4", text(R.id.levelTextView));
        assertFalse(ui.winScreen.getView().isShown());
        assertFalse(suspended());
    }

    @Test
    public void powerUpsShowTheirPricesAndNeedCoins() throws Exception {
        start();
        // while playing the power-ups and the puzzle with its countdown show
        for (int id : new int[] {R.id.fragment_powerUps_bomb_bg_button, R.id.puzzleSurfaceView, R.id.puzzleProgressBar})
            assertTrue(game.findViewById(id).isShown());
        assertEquals("60", text(R.id.fragment_powerUps_bomb_coin_textView));
        assertEquals("90", text(R.id.fragment_powerUps_magnify_coin_textView));

        // without coins: refused
        click(game.findViewById(R.id.fragment_powerUps_bomb_bg_button));
        // With 0 coins the 60-coin bomb is refused with this alert.
        assertEquals("Cannot use power up", alertTitle());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The refused bomb hid no answer.
        for (int id : CHOICES) assertEquals(View.VISIBLE, game.findViewById(id).getVisibility());

        // 200 coins, so the 60-coin bomb leaves 140, and the 90-coin magnifier then leaves 50.
        UserManager.getInstance().addCoins(200);
        // the bomb takes out two wrong names
        click(game.findViewById(R.id.fragment_powerUps_bomb_bg_button));
        int hidden = 0;
        for (int id : CHOICES) if (game.findViewById(id).getVisibility() != View.VISIBLE) hidden++;
        // Exactly two buttons hidden, and the right answer is never one of them.
        assertEquals(2, hidden);
        assertEquals(View.VISIBLE, choice("Albert Einstein").getVisibility());
        assertEquals(140, UserManager.getInstance().getCoinCount());
        assertEquals("140", text(R.id.coinsTextView));
        // Once used in a level, the bomb button is disabled.
        assertFalse(game.findViewById(R.id.fragment_powerUps_bomb_bg_button).isEnabled());

        // the magnifier clears the picture
        PixelatedPuzzleViewFragment picture = (PixelatedPuzzleViewFragment) ui.puzzleFrame.getChildFragmentManager()
                .findFragmentById(R.id.pixelatedPuzzleViewFragment);
        float scale = picture.getScale();
        click(game.findViewById(R.id.fragment_powerUps_magnify_bg_button));
        // The picture's scale must fall by more than 1, not just a little.
        assertTrue(picture.getScale() < scale - 1);
        assertEquals(50, UserManager.getInstance().getCoinCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void coinsButtonOpensTheStoreWhosePicksBuyOrPlayAVideoAndWhoseCloseResumes() throws Exception {
        fill = true;
        start();
        click(game.findViewById(R.id.iapButton));
        assertTrue(suspended());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 4; i++)
            titles.add(((TextView) storeRow(i).findViewById(R.id.storeCellTitleTextView)).getText().toString());
        assertEquals(Arrays.asList("No Ads", "Unlimited Coins", "500 Coins", "Free Coins"), titles);
        // the four rows fit the list whole
        ListView items = dialog("store").getDialog().findViewById(R.id.itemListView);
        assertEquals(4, items.getChildCount());
        // Four laid-out children, with the last one's bottom within the list's height, means all
        // four rows show without scrolling.
        assertTrue(items.getChildAt(3).getBottom() <= items.getHeight());

        // a coin pack: the billing stand-in answers unpaid, nothing is credited, the game goes on
        click(storeRow(2));
        assertNull(dialog("store"));
        assertEquals(0, UserManager.getInstance().getCoinCount());
        assertFalse(suspended());

        // free coins: a rewarded video pays its coins
        Statics.await(() -> !GameController.getInstance().getAdsManager().getReadyProviders(1, AdType.KooAdTypeVideo).isEmpty());
        click(game.findViewById(R.id.iapButton));
        click(storeRow(3));
        AppRun.idle(1000);
        // The rewarded video added 25 coins.
        assertEquals(25, UserManager.getInstance().getCoinCount());
        assertFalse(suspended());

        // no video ready again yet: declined, nothing paid, the game goes on
        click(game.findViewById(R.id.iapButton));
        // Asking again right away finds no video ready, so the count stays at 25 and play still
        // resumes.
        click(storeRow(3));
        AppRun.idle(1000);
        assertEquals(25, UserManager.getInstance().getCoinCount());
        assertFalse(suspended());

        // close
        click(game.findViewById(R.id.iapButton));
        // Opening the store suspends the game loop, and its close button lifts that again.
        assertTrue(suspended());
        click(dialog("store").getDialog().findViewById(R.id.storeCloseButton));
        assertNull(dialog("store"));
        assertFalse(suspended());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void pauseResumesAndTheSideMenuReachesSettingsHelpAndOffers() throws Exception {
        start();
        click(ui.pauseButton);
        assertTrue(suspended());
        click(dialog("pause").getDialog().findViewById(R.id.resumeButton));
        assertNull(dialog("pause"));
        assertFalse(suspended());

        click(game.findViewById(R.id.menuButton));
        AppRun.idle(1000);
        assertTrue(suspended());
        RecyclerView menu = game.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, game.findViewById(R.id.activity_game_screen_menu_fragment).getVisibility());
        // The current setting is read first, so the test checks a toggle whatever the default is.
        boolean sound = app.analytics2.SoundPlayer.isEnabled();
        click(menu.getChildAt(1));
        assertEquals(!sound, app.analytics2.SoundPlayer.isEnabled());
        boolean notifications = GameController.getInstance().getNotificationSettings().getEnabled();
        click(menu.getChildAt(2));
        assertEquals(!notifications, GameController.getInstance().getNotificationSettings().getEnabled());
        // Row 6 starts a chooser intent, row 7 opens the about dialog, and rows 9 and 12 open
        // store pages.
        click(menu.getChildAt(6));
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        click(menu.getChildAt(7));
        click(dialog("DIALOG_ABOUT_US").getDialog().findViewById(R.id.dialog_about_us_rate_button));
        assertTrue(started().getDataString().endsWith("details?id=com.alvolor.guesscelebandroid"));
        dialog("DIALOG_ABOUT_US").dismiss();
        click(menu.getChildAt(9));
        assertEquals("market://details?id=com.alvolor.guesscelebandroid", started().getDataString());
        click(menu.getChildAt(12));
        assertTrue(started().getDataString().endsWith("details?id=com.alvolor.guesscelebandroid"));

        // reset game, declined: the level stays paused behind the menu
        click(menu.getChildAt(3));
        // Declining keeps the level paused behind the open menu.
        click(dialog("reset_game").getDialog().findViewById(R.id.popup_reset_game_no_button));
        assertTrue(suspended());

        // the overlay closes the menu and the game goes on
        click(ui.overlayButton);
        AppRun.idle(1000);
        // The menu is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.activity_game_screen_menu_fragment).getVisibility());
        assertFalse(suspended());

        // reset game, confirmed: progress and coins go, the menu closes on the first level and the tutorial offer
        UserManager.getInstance().addCoins(50);
        click(game.findViewById(R.id.menuButton));
        click(menu.getChildAt(3));
        click(dialog("reset_game").getDialog().findViewById(R.id.popup_reset_game_yes_button));
        AppRun.idle(1000);
        assertEquals(0, UserManager.getInstance().getCoinCount());
        assertEquals("LEVEL 1", text(R.id.levelTextView));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.activity_game_screen_menu_fragment).getVisibility());
        assertEquals("How to play", alertTitle());
        // Declining the tutorial offer after the reset lets play go on.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(suspended());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstLaunchOffersTheTutorialWhoseEndPaysTheCoins() throws Exception {
        // isFirstLaunch is not stored here, unlike in start(), so the tutorial offer appears.
        run = new AppRun();
        open();
        assertEquals("How to play", alertTitle());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(suspended());
        // Starting the tutorial sets 200 coins aside as pending, and they are paid only at its
        // end.
        assertEquals(200, UserManager.getInstance().getPendingCoins());
        View overlay = dialog("tutorial").getDialog().findViewById(R.id.blackOverlayBackground);
        // each caption has its own place: below its highlight (menu, coins, pause, bomb), the magnifier's above it
        int[] captions = {R.id.tutorialText_2, R.id.tutorialText_3, R.id.tutorialText_4, R.id.tutorialText_5, R.id.tutorialText_6, R.id.tutorialText_1};
        int[] marks = {R.id.menuButton, R.id.iapView, R.id.activity_game_screen_pause_button, R.id.fragment_powerUps_bomb_bg_button, R.id.fragment_powerUps_magnify_bg_button};
        List<Rect> places = new ArrayList<>();
        for (int caption : captions) {
            Rect place = place(dialog("tutorial").getDialog().findViewById(caption));
            // Each caption is checked against every earlier one, so all 15 pairs of the six are
            // tested. Rect.intersects does not count edges that only touch.
            for (Rect other : places) assertFalse(Rect.intersects(place, other));
            places.add(place);
        }
        // For the menu, coins, pause and bomb highlights, the caption's top lies below the view's
        // bottom.
        for (int i = 0; i < 4; i++) assertTrue(places.get(i).top > place(game.findViewById(marks[i])).bottom);
        // The magnifier's caption ends above the top of its button.
        assertTrue(places.get(4).bottom < place(game.findViewById(marks[4])).top);
        // At most six taps on the overlay, stopping early once the tutorial dialog is gone.
        for (int step = 0; step < 6 && dialog("tutorial") != null; step++) click(overlay);
        assertNull(dialog("tutorial"));
        assertFalse(suspended());
        assertEquals(200, UserManager.getInstance().getCoinCount());
        // The 200 pending coins have moved into the coin count, leaving none pending.
        assertEquals(0, UserManager.getInstance().getPendingCoins());
        assertEquals("200", text(R.id.coinsTextView));
        // The flag is true after the tutorial, the same value start() stores for a returning
        // player.
        assertTrue(UserDefaults.getBooleanOrDefault("isFirstLaunch", false));
    }

    @Test
    public void promptsComeAtTheirMomentsAndTheLevelKeepsItsResult() throws Exception {
        start();
        click(choice("Albert Einstein"));
        next();
        // No push opt-in after level 1; it comes after level 2.
        assertNull(dialog("push notification dialog"));
        click(choice("Marie Curie"));
        // the push opt-in after the configured level; either answer goes on with the game
        next();
        click(dialog("push notification dialog").getDialog().findViewById(R.id.pushNotificationGreenButton));
        assertNull(dialog("push notification dialog"));
        assertTrue(GameController.getInstance().getNotificationSettings().getEnabled());
        assertFalse(suspended());

        // an app update the server tells of comes before the other prompts
        click(choice("Isaac Newton"));
        // A latestVersionCode of 2 in the game config makes the next level change open the update
        // dialog ahead of the other prompts.
        GameController.getInstance().getAdSettings().gameConfig.put("latestVersionCode", 2);
        next();
        click(dialog("DIALOG_APP_UPDATE").getDialog().findViewById(R.id.dialog_app_update_later_button));
        assertNull(dialog("DIALOG_APP_UPDATE"));
        assertFalse(suspended());

        // rate-me after the configured levels, over a lost level: the level stays lost
        GameController.getInstance().getAdSettings().gameConfig.put("latestVersionCode", 1);
        // Every name but Ada Lovelace is read from the screen and answered wrong, so level 4 is
        // lost whatever the button order.
        List<String> wrong = choices();
        wrong.remove("Ada Lovelace");
        lose(wrong.toArray(new String[0]));
        assertNotNull(dialog("DIALOG_RATE_ME"));
        click(dialog("DIALOG_RATE_ME").getDialog().findViewById(R.id.dialog_rate_me_yes_button));
        assertTrue(started().getDataString().endsWith("details?id=com.alvolor.guesscelebandroid"));
        assertEquals("TRY HARDER NEXT ROUND", text(R.id.fragment_win_screen_title_textView));
        // The lost level 4 still counts, bringing the completed count to 4.
        assertEquals(4, UserManager.getInstance().getCompletedLevelCount());

        // the last level: its result shows under the game-complete dialog with the offers
        next();
        click(choice("Charles Darwin"));
        AppRun.idle(2000);
        assertEquals("CONGRATULATIONS", text(R.id.fragment_win_screen_title_textView));
        // Level 5 is the last, so its result opens the game-complete dialog over the win screen.
        assertEquals(5, UserManager.getInstance().getCompletedLevelCount());
        DialogFragment complete = dialog("DIALOG_GAME_COMPLETE");
        ListView offers = complete.getDialog().findViewById(R.id.dialog_game_complete_offers);
        // One list row for each enabled offer.
        assertEquals(GameController.getInstance().getOfferwall().getEnabledOffers().getSize(), offers.getCount());
        // more games: the store app opens the page the config names
        ComponentName store = new ComponentName("com.android.vending", "Store");
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addDataScheme("market");
        shadowOf(run.app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(run.app.getPackageManager()).addIntentFilterForActivity(store, market);
        click(complete.getDialog().findViewById(R.id.dialog_game_complete_more_button));
        assertEquals("market://details?id=com.alvolor.guesscelebandroid", started().getDataString());
        // Resetting from the game-complete dialog asks for confirmation, then closes that dialog
        // and goes back to level 1.
        click(complete.getDialog().findViewById(R.id.dialog_game_complete_reset_button));
        click(dialog("reset_game").getDialog().findViewById(R.id.popup_reset_game_yes_button));
        assertNull(dialog("DIALOG_GAME_COMPLETE"));
        assertEquals("LEVEL 1", text(R.id.levelTextView));
    }

    @Test
    public void backAsksBeforeLeavingAndARecreatedScreenKeepsItsLevelAndDialogs() throws Exception {
        start();
        // Back suspends the game and asks for confirmation. Negative resumes play, and positive
        // starts a HOME-category intent.
        game.onBackPressed();
        assertEquals("Confirm Exit", alertTitle());
        assertTrue(suspended());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(suspended());
        game.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(started().hasCategory(Intent.CATEGORY_HOME));

        // recreated behind the pause dialog: the level's progress is saved, the dialog answers the new screen
        click(choice("Marie Curie"));
        click(ui.pauseButton);
        ActivityController<GameActivity> controller = run.controller(GameActivity.class);
        controller.recreate();
        AppRun.idle(600);
        game = controller.get();
        // ui is read again from the new activity, since the old one's views no longer drive the
        // screen.
        ui = (GameScreenViews) Statics.get(game, "ui");
        SavedProgress saved = ProgressManager.getProgress();
        assertEquals("0", saved.id);
        // The saved level has id "0" and an elapsed value under 150.
        assertTrue(saved.elapsed < 150);
        assertEquals("LEVEL 1", text(R.id.levelTextView));
        // Exactly one pause fragment after the recreate, so the dialog was restored without being
        // added twice.
        assertEquals(1, game.getSupportFragmentManager().getFragments().stream().filter(f -> "pause".equals(f.getTag())).count());
        click(dialog("pause").getDialog().findViewById(R.id.resumeButton));
        assertFalse(suspended());
        // The right answer on the recreated screen still brings up the win screen.
        click(choice("Albert Einstein"));
        AppRun.idle(2000);
        assertTrue(ui.winScreen.getView().isShown());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void bannerShowsInTheGameScreenUntilNoAdsAreBought() throws Exception {
        fill = true;
        // With PayingBilling installed, the "No Ads" row ends in a purchase, as hasPurchasedNoAds
        // checks below.
        BillingService.setInstance(new PayingBilling());
        start();
        AppRun.idle(1000);
        View holder = ui.bannerAds.getView();
        android.view.ViewGroup container = (android.view.ViewGroup) Statics.get(ui.bannerAds, "adContainer");
        assertEquals(1, container.getChildCount());
        // on a tablet the banner is the one sized to the screen
        AdView banner = (AdView) container.getChildAt(0);
        // The banner's size is read from its field named "adSize".
        assertEquals(AdSize.SMART_BANNER, Statics.get(banner, "adSize"));
        assertEquals(View.VISIBLE, holder.getVisibility());

        click(game.findViewById(R.id.noBannerAdsButton));
        click(storeRow(0));
        assertTrue(UserManager.getInstance().hasPurchasedNoAds());
        assertEquals(View.INVISIBLE, holder.getVisibility());
        // After the purchase the banner is removed from its container, and both the holder and the
        // no-ads button are hidden.
        assertEquals(0, container.getChildCount());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.noBannerAdsButton).getVisibility());
        assertFalse(suspended());
    }
}
