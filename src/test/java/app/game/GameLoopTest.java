/*
 * Tests the game loop that drives three parts on one handler. The pixelate timer steps a picture's
 * blur through a BlurSequence, the progress bar timer counts a bar down and reports time up, and
 * the answer checker judges a submitted name against a Deck. startLoop wires all three as a level
 * does. scheduleTick lets the loop tick on the looper, which AppRun idles, while updateAll
 * advances every timer directly by a number of milliseconds.
 */
package app.game;

import static org.junit.Assert.assertEquals;


import androidx.fragment.app.FragmentActivity;

import app.model.BlurSequence;
import app.model.BlurStep;
import app.model.Deck;
import app.model.Token;
import app.timer.AnswerChecker;

import com.alvolor.guesscelebandroid.fragments.PixelatedPuzzleViewFragment;
import com.alvolor.guesscelebandroid.fragments.PuzzleProgressBarFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testutil.AppRun;

@RunWith(RobolectricTestRunner.class)
public class GameLoopTest {

    /**
     * Shared by the time-up listener and the answer listener, so the order of both kinds of result
     * can be asserted.
     */
    private final List<String> results = new ArrayList<>();

    private PixelatedPuzzleViewFragment picture;
    private PuzzleProgressBarFragment bar;

    /**
     * Builds a BlurStep from a row map of string values, the shape of a blur-timing config entry.
     */
    private static BlurStep step(String time, String blur) {
        HashMap<String, Object> row = new HashMap<>();
        row.put("time", time);
        row.put("blurAmount", blur);
        return new BlurStep(row);
    }

    /** A level as the game sets it up: picture, countdown bar and the four names. */
    private GameLoop startLoop(long seconds) {
        GameLoop loop = new GameLoop();
        loop.createHandler();
        loop.resume();

        BlurSequence blur = new BlurSequence();
        // Blur 40 at 0 s, 30 at 3 s and 20 at 6 s; the scale checks below expect straight-line
        // steps between these points.
        for (BlurStep s : Arrays.asList(step("0", "40"), step("3", "30"), step("6", "20"))) blur.add(s);
        blur.toDeltas();
        picture = new PixelatedPuzzleViewFragment();
        loop.getPixelateTimer().start(blur, picture);
        // Starts the picture at 40, matching the first step.
        loop.getPixelateTimer().setProgress(40);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        bar = new PuzzleProgressBarFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bar).commitNow();
        // Bar units are milliseconds, so 150 seconds gives a maximum and starting value of 150000.
        bar.setProgressMax((int) seconds * 1000);
        bar.setProgress((int) seconds * 1000);
        loop.getProgressBarTimer().start(0, seconds * 1000, bar);
        loop.getProgressBarTimer().setListener(() -> results.add("time up"));

        AnswerChecker checker = loop.getAnswerChecker();
        checker.setDeck(new Deck("Marie Curie", new ArrayList<>(Arrays.asList("Isaac Newton", "Ada Lovelace", "Charles Darwin"))));
        checker.setListener(new AnswerChecker.ResultListener() {
            @Override public void onCorrect(Token correctAnswer) { results.add("correct " + correctAnswer.getValue()); }
            @Override public void onIncorrect(String attemptedAnswer) { results.add("wrong " + attemptedAnswer); }
        });
        return loop;
    }

    @Test
    public void answersAreJudgedOnTheLoopOnceEachAndTheNextAnswerAfterARestart() {
        GameLoop loop = startLoop(150);
        loop.scheduleTick();
        AnswerChecker checker = loop.getAnswerChecker();

        // The answer is judged on the loop's tick, so the result only appears after idling.
        checker.setAnswer("Isaac Newton");
        AppRun.idle(100);
        assertEquals(Arrays.asList("wrong Isaac Newton"), results);

        // after the wrong answer the checker is restarted: the old answer is not judged again
        checker.start();
        // After the restart the old answer is not judged again, so the list stays at one entry.
        AppRun.idle(100);
        assertEquals(1, results.size());

        // the same wrong name again (already wrong) is judged again, then the right one
        checker.setAnswer("Isaac Newton");
        // The same wrong name, submitted again, is judged a second time rather than skipped.
        AppRun.idle(100);
        checker.start();
        checker.setAnswer("Marie Curie");
        AppRun.idle(100);
        assertEquals(Arrays.asList("wrong Isaac Newton", "wrong Isaac Newton", "correct Marie Curie"), results);
    }

    @Test
    public void suspendedLoopJudgesNothingUntilUnsuspended() {
        GameLoop loop = startLoop(150);
        loop.scheduleTick();
        // Suspended before any tick can judge, so the answer set below waits.
        loop.suspend();
        AppRun.idle(100);
        loop.getAnswerChecker().setAnswer("Marie Curie");
        AppRun.idle(200);
        assertEquals(0, results.size());

        // Unsuspending lets the pending answer be judged on the next tick.
        loop.unsuspend();
        AppRun.idle(100);
        assertEquals(Arrays.asList("correct Marie Curie"), results);

        // After stop no ticks run, so the fresh answer below is never judged.
        loop.stop();
        loop.getAnswerChecker().start();
        loop.getAnswerChecker().setAnswer("Ada Lovelace");
        AppRun.idle(200);
        assertEquals(1, results.size());
    }

    @Test
    public void pixelationStepsThroughTheBlurTimingAndTheCountdownEndsOnce() {
        GameLoop loop = startLoop(6);

        // 1500 ms into a 6-second countdown: the blur is halfway from 40 to 30, giving 35, and the
        // bar shows 6000 - 1500 = 4500.
        loop.updateAll(1500);
        assertEquals(35f, picture.getScale(), 0.01f);
        assertEquals(4500, bar.getProgress());
        loop.updateAll(1500);
        loop.updateAll(1500);
        // At 4500 ms the blur is halfway from 30 to 20, giving 25.
        assertEquals(25f, picture.getScale(), 0.01f);

        // a second's bonus moves the bar by a second (1000 of its units)
        loop.getProgressBarTimer().advance(1);
        AppRun.idle(200);
        // The bar had 1500 ms left; the one-second bonus moves it by 1000 units, to 500.
        assertEquals(500, bar.getProgress());

        // 500 ms ends the countdown exactly; the extra 1000 ms adds no second "time up", and the
        // remaining time stays at 0.
        loop.updateAll(500);
        loop.updateAll(1000);
        assertEquals(Arrays.asList("time up"), results);
        assertEquals(0, bar.getProgress());
        assertEquals(0, loop.getProgressBarTimer().remaining());
    }
}
