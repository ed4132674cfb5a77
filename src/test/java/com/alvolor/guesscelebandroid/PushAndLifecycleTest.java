package com.alvolor.guesscelebandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.game.GameConstants;
import app.game.GameManager;
import app.game2.GameController;
import app.session.SessionTracker;

import com.alvolor.guesscelebandroid.services.OnClearFromRecentService;
import com.alvolor.sharedlibs.core.UserDefaults;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Game;

/** Push messages, notification taps, the push token and the app's lifecycle, as the running app joins them. */
@RunWith(RobolectricTestRunner.class)
public class PushAndLifecycleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = new Game(app);
    }

    @After
    public void tearDown() {
        game.stop();
    }

    @Test
    public void removingTheTaskSavesTheSessionAndEndsTheGameAsForceQuit() throws Exception {
        GameManager manager = GameController.getInstance().getGameManager();
        manager.trackLaunch(GameConstants.LaunchSource.REGULAR, "LaunchNormally", "");
        int sessions = SessionTracker.getInstance().getStats().count;
        OnClearFromRecentService service = Robolectric.buildService(OnClearFromRecentService.class).create().startCommand(0, 1).get();

        service.onTaskRemoved(new Intent());

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(manager.isGameInProgress());
        assertEquals("FORCE_QUIT", UserDefaults.getString("lastExitType", ""));
        assertEquals(sessions + 1, new SessionTracker(app).getStats().count);
    }
}
