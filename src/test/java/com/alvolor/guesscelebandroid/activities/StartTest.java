/*
 * Drives a cold launch under Robolectric from the launcher splash into the game, then checks that
 * a second launcher start over the running game does nothing but close its own splash. One AppRun
 * holds the application whose shadow is asked for started activities and services, and run.follow
 * takes the activity the splash leads to. Once the game opens, the test reads level 1's picture
 * scale, timer, category, four names, level, coin and power-up labels and the tutorial offer. The
 * run is stopped in finally.
 */
package com.alvolor.guesscelebandroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvolor.guesscelebandroid.Application;
import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.activities.gameactivity.GameActivity;
import com.alvolor.guesscelebandroid.customviews.ChoiceButton;
import com.alvolor.guesscelebandroid.fragments.PixelatedPuzzleViewFragment;
import com.alvolor.guesscelebandroid.fragments.PuzzleFrameFragment;
import com.alvolor.guesscelebandroid.services.OnClearFromRecentService;

import app.game2.GameController;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import testutil.AppRun;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    /**
     * Casts the view with that id to TextView and returns its text as a String, so a missing id or
     * a non-text view fails the test with an exception.
     */
    private static String text(GameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherShowsTheSplashThenLevelOneAndALaterLauncherStartOnlyClosesTheSplash() throws Exception {
        AppRun run = new AppRun();
        try {
            long started = System.nanoTime();
            // setup() runs the splash through create, start and resume, and the next line checks
            // that the game has not been started yet at that point.
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppRun.launcher(run.app)).setup().get();
            assertNull(shadowOf(run.app).peekNextStartedActivity());
            // the service that hears of the task's removal from recents is started with it
            assertEquals(OnClearFromRecentService.class.getName(), shadowOf(run.app).getNextStartedService().getComponent().getClassName());

            // the game opens once the game data are loaded and the splash's minimum time is up
            GameActivity game = run.follow(GameActivity.class);
            // The clock was read before the splash was built, so this demands that more than 4
            // seconds of real time (4_000_000_000 ns) passed before the game opened.
            assertTrue(System.nanoTime() - started > 4_000_000_000L);
            assertTrue(splash.isFinishing());
            assertTrue(GameController.isInitialized());
            assertTrue(Application.isInForeground());

            // level 1: its picture pixelated, the timer full, its four names, the toolbar and the power-ups
            PuzzleFrameFragment frame = (PuzzleFrameFragment) game.getSupportFragmentManager().findFragmentById(R.id.puzzleFrameFragment);
            PixelatedPuzzleViewFragment picture = (PixelatedPuzzleViewFragment) frame.getChildFragmentManager().findFragmentById(R.id.pixelatedPuzzleViewFragment);
            // The tolerance of 1 accepts any scale from 39 to 41.
            assertEquals(40f, picture.getScale(), 1f);
            ProgressBar timer = game.findViewById(R.id.puzzleProgressBar);
            assertEquals(12000, timer.getMax());
            // With a maximum of 12000, progress above 11000 means less than 1000 units have run
            // off since the level began.
            assertTrue(timer.getProgress() > 11000);
            assertEquals("SCIENCE", text(game, R.id.textCategory));
            HashSet<String> names = new HashSet<>();
            // The names go into a set so the order the buttons show them in does not matter. Two
            // equal labels would collapse into one entry and fail against the four expected names.
            for (int id : new int[] {R.id.fragment_choices_button_1, R.id.fragment_choices_button_2, R.id.fragment_choices_button_3, R.id.fragment_choices_button_4})
                names.add(((ChoiceButton) game.findViewById(id)).getChoiceButtonTextView().getText().toString());
            assertEquals(new HashSet<>(Arrays.asList("Albert Einstein", "Marie Curie", "Isaac Newton", "Ada Lovelace")), names);
            assertEquals("LEVEL 1", text(game, R.id.levelTextView));
            assertEquals("0", text(game, R.id.coinsTextView));
            assertEquals("60", text(game, R.id.fragment_powerUps_bomb_coin_textView));
            assertEquals("90", text(game, R.id.fragment_powerUps_magnify_coin_textView));
            // a first launch: the tutorial is offered
            assertEquals("How to play", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

            // the launcher again, over the running game: the new splash just closes
            ActivityController<SplashActivity> again = Robolectric.buildActivity(SplashActivity.class, AppRun.launcher(run.app));
            // Marks the second splash as not the root of its task, as it is when it sits over the
            // already running game.
            shadowOf(again.get()).setIsTaskRoot(false);
            again.create();
            assertTrue(again.get().isFinishing());
            // Time is advanced, then getNextStartedActivity takes the next queued start; null
            // means this splash started nothing.
            AppRun.idle(6000);
            assertNull(shadowOf(run.app).getNextStartedActivity());
        } finally {
            // In finally, so the run is stopped even when an assertion fails.
            run.stop();
        }
    }
}
