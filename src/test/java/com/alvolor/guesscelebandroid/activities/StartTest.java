package com.alvolor.guesscelebandroid.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.alvolor.guesscelebandroid.Application;
import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.activities.gameactivity.GameActivity;

import app.game2.GameController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import testutil.AppRun;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherOpensTheSplashThenTheFirstLevel() throws Exception {
        AppRun run = new AppRun();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppRun.launcher(run.app)).setup().get();
            assertNull(shadowOf(run.app).peekNextStartedActivity());
            GameActivity game = run.follow(GameActivity.class);
            assertTrue(splash.isFinishing());
            assertTrue(GameController.isInitialized());
            System.out.println(text(game, R.id.levelTextView) + " " + text(game, R.id.coinsTextView) + " "
                + text(game, R.id.choices_button_1_text) + " " + text(game, R.id.choices_button_2_text));
            System.out.println(ShadowAlertDialog.getLatestAlertDialog() + " fg=" + Application.isInForeground());
        } finally {
            run.stop();
        }
    }
}
