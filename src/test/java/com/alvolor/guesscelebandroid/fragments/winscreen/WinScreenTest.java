/*
 * Tests the win screen fragment. A helper builds a fresh screen, records the listener's moves in a
 * shared list, feeds it a photo, an answer and config values, then shows a result and runs three
 * seconds of looper time so its timed steps finish. The screen for a win shows the title, answer,
 * truncated score and coins, and its two buttons report leaderboard and next in tap order. A
 * times-up result changes the title and hides the score and coins. A second test removes the
 * fragment straight after showResult; it has no assertion and passes only if the work still
 * pending on the looper throws nothing.
 */
package com.alvolor.guesscelebandroid.fragments.winscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.fragments.ScreensTest;

import app.model.ConfigValues;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class WinScreenTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each call makes a new fragment, but the moves list is the caller's, so moves from several
     * screens can gather in one list.
     */
    private static WinScreenFragment result(WinScreenFragment.WinScreenResult result, List<String> moves) {
        WinScreenFragment win = ScreensTest.show(new WinScreenFragment());
        win.setListener(new WinScreenFragment.WinScreenListener() {
            @Override public void goToNextRound() { moves.add("next"); }
            @Override public void goToLeaderboard() { moves.add("leaderboard"); }
        });
        win.setPhoto(R.drawable.level_1, new Rect(0, 0, 200, 200), new Point(10, 20));
        win.setAnswer("Albert Einstein", new Rect(20, 300, 120, 340));
        ConfigValues values = new ConfigValues();
        // A score of 87.6 is shown below as "SCORE 87", with the fraction dropped rather than
        // rounded.
        values.score = 87.6f;
        values.coins = 20;
        values.wikipediaPage = "Albert_Einstein";
        win.setConfigValues(values);
        win.showResult(result);
        // Three seconds of main-looper time lets the screen's delayed steps run before any text or
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        return win;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheAnswerScoreAndCoins() {
        List<String> moves = new ArrayList<>();
        WinScreenFragment win = result(WinScreenFragment.WinScreenResult.win, moves);
        View root = win.getView();
        assertEquals("CONGRATULATIONS", text(root, R.id.fragment_win_screen_title_textView));
        assertEquals("Albert Einstein", text(root, R.id.fragment_win_screen_answer_textView));
        assertEquals("SCORE 87", text(root, R.id.fragment_win_screen_score_textView));
        assertEquals("+20 COINS", text(root, R.id.fragment_win_screen_coins_earned_textView));
        assertEquals(View.VISIBLE, root.findViewById(R.id.fragment_win_screen_score_textView).getVisibility());
        // the leaderboard label shows whole, on one line
        assertEquals(1, ((TextView) root.findViewById(R.id.fragment_win_screen_leaderboard_textView)).getLineCount());
        root.findViewById(R.id.fragment_win_screen_leaderboard_button).performClick();
        root.findViewById(R.id.fragment_win_screen_next_button).performClick();
        assertEquals(List.of("leaderboard", "next"), moves);

        // when time ran out the answer is not given and no score shows
        root = result(WinScreenFragment.WinScreenResult.timesUp, moves).getView();
        assertEquals("TIMES UP!", text(root, R.id.fragment_win_screen_title_textView));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.fragment_win_screen_score_textView).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.fragment_win_screen_coins_earned_textView).getVisibility());
    }

    @Test
    public void leavingDuringTheBackgroundFadeStartsNoEntrance() {
        WinScreenFragment win = ScreensTest.show(new WinScreenFragment());
        win.setPhoto(R.drawable.level_1, new Rect(0, 0, 200, 200), new Point(10, 20));
        win.setAnswer("Albert Einstein", new Rect(20, 300, 120, 340));
        win.showResult(WinScreenFragment.WinScreenResult.win);
        // commitNow takes the fragment out at once, before its timed steps have run.
        win.getParentFragmentManager().beginTransaction().remove(win).commitNow();
        // Running the pending timed steps after removal is the whole check; an exception here
        // fails the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
    }
}
