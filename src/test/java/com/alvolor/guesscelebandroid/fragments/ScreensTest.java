/*
 * Tests the game screen's fragments one at a time, each hosted by show(), which MenuTest,
 * PowerUpsTest and WinScreenTest also use. The puzzle test compares the pixelated share image,
 * cell by cell, with the level picture decoded at its raw size, then checks that scale 1 brings
 * the original back. The toolbar test runs in native graphics mode so layout bounds and text are
 * real, and steps the main looper to release a delayed update. The choices test drives an
 * AnswerChecker by hand: tick(0) delivers a verdict, and resetClickLock plus start reopen the
 * buttons for another tap.
 */
package com.alvolor.guesscelebandroid.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.customviews.ChoiceButton;

import app.model.Deck;
import app.model.Token;
import app.timer.AnswerChecker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The game screen's fragments, each shown on its own in a plain FragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Builds and sets up a FragmentActivity, then adds the fragment to the content view with
     * commitNow so its views exist on return. Idling the main looper afterwards runs work the
     * fragment posted while starting.
     */
    public static <T extends Fragment> T show(T fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * Switches the puzzle to its still share image and reads that image's bitmap. The cast assumes
     * the view holds a BitmapDrawable.
     */
    private static Bitmap shownPicture(PixelatedPuzzleViewFragment puzzle) {
        puzzle.showShareImage();
        return ((BitmapDrawable) puzzle.getShareImageView().getDrawable()).getBitmap();
    }

    @Test
    public void puzzleViewDrawsTheLevelPictureInCellsAndClearsIt() {
        PixelatedPuzzleViewFragment puzzle = show(new PixelatedPuzzleViewFragment());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Without inScaled false the decode would be scaled for the screen density, and its size
        // would not match the 120 px picture.
        options.inScaled = false;
        Bitmap original = BitmapFactory.decodeResource(puzzle.getResources(), R.drawable.level_1, options);

        // A scale of 20 gives cells 20 px wide, so the 120 px picture is split into 6 by 6 cells.
        puzzle.loadPuzzleImage(R.drawable.level_1, 20f);
        Bitmap pixelated = shownPicture(puzzle);
        // the still picture stands in for the surface
        assertEquals(View.VISIBLE, puzzle.getShareImageView().getVisibility());
        assertEquals(View.INVISIBLE, puzzle.getView().findViewById(R.id.puzzleSurfaceView).getVisibility());
        // 120 px picture in cells of 20 px, each of one colour: the circle's rim is squared off
        assertEquals(120, pixelated.getWidth());
        boolean changed = false;
        for (int y = 0; y < 120; y++)
            for (int x = 0; x < 120; x++) {
                // x / 20 * 20 rounds down to the cell's corner; for example, x = 47 gives 40. Each
                // pixel must therefore match the top-left pixel of its cell.
                assertEquals(pixelated.getPixel(x / 20 * 20, y / 20 * 20), pixelated.getPixel(x, y));
                // Matching the cell colours alone would also pass for a picture that was never
                // changed, so at least one pixel must also differ from the original.
                changed |= pixelated.getPixel(x, y) != original.getPixel(x, y);
            }
        assertTrue(changed);

        // scale 1 clears it
        puzzle.setPuzzleScale(1f);
        // sameAs compares size and every pixel, so scale 1 must return exactly the decoded
        // picture.
        assertTrue(original.sameAs(shownPicture(puzzle)));
    }

    @Test
    public void progressBarShownFlagShowsIt() {
        PuzzleProgressBarFragment bar = show(new PuzzleProgressBarFragment());
        // Hiding uses INVISIBLE rather than GONE, so the bar keeps its place in the layout.
        bar.setProgressBarShown(false);
        assertEquals(View.INVISIBLE, bar.getProgressBar().getVisibility());
        bar.setProgressBarShown(true);
        assertEquals(View.VISIBLE, bar.getProgressBar().getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void toolbarShowsLevelAndCoinsAndReportsItsButtons() {
        // Native graphics gives real text measurement, so the bounds comparison and the one-line
        // text checks rest on laid-out widths.
        ToolbarFragment toolbar = show(new ToolbarFragment());
        // A one-element array lets the anonymous provider read the coin count at the moment it is
        // called. The toolbar's coins text shows whatever getLevelName returns.
        final int[] coins = {120};
        final List<String> taps = new ArrayList<>();
        toolbar.setLevelProvider(new ToolbarFragment.LevelProvider() {
            @Override public String getLevelName() { return String.valueOf(coins[0]); }
            @Override public int getLevelNumber() { return 5; }
        });
        toolbar.setToolbarListener(new ToolbarFragment.ToolbarListener() {
            @Override public void onMenuClick() { taps.add("menu"); }
            @Override public void onIapClick() { taps.add("coins"); }
        });
        View view = toolbar.getView();
        TextView coinsText = view.findViewById(R.id.coinsTextView);

        toolbar.refreshLevel(false);
        assertEquals("120", coinsText.getText().toString());
        assertEquals("LEVEL 5", ((TextView) view.findViewById(R.id.levelTextView)).getText().toString());
        // the coins panel leaves the level whole
        assertTrue(view.findViewById(R.id.levelTextView).getRight() <= view.findViewById(R.id.iapView).getLeft());

        // a delayed update reads the coins when it runs, half a second later
        coins[0] = 180;
        // With true the update is posted for later, so the old "120" stays until the looper has
        // advanced 500 ms.
        toolbar.updateLevelText(true);
        assertEquals("120", coinsText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("180", coinsText.getText().toString());

        view.findViewById(R.id.iapButton).performClick();
        view.findViewById(R.id.overlayButton).performClick();
        view.findViewById(R.id.menuButton).performClick();
        // Both the coin button and the overlay button report onIapClick, which is why "coins" is
        // recorded twice.
        assertEquals(List.of("coins", "coins", "menu"), taps);

        // hiding the menu hides the coin buttons with it
        toolbar.setMenuHidden(true);
        assertEquals(View.INVISIBLE, toolbar.getMenuButton().getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.iapButton).getVisibility());
        toolbar.setMenuHidden(false);
        assertEquals(View.VISIBLE, view.findViewById(R.id.iapButton).getVisibility());
    }

    @Test
    public void choicesHandTapsToTheCheckerAndReportItsVerdicts() {
        PuzzleChoicesFragment choices = show(new PuzzleChoicesFragment());
        AnswerChecker checker = new AnswerChecker();
        // The deck holds the answer and three other names.
        Deck deck = new Deck("Marie Curie", new ArrayList<>(List.of("Isaac Newton", "Ada Lovelace", "Charles Darwin")));
        List<String> heard = new ArrayList<>();
        choices.setListener(new PuzzleChoicesFragment.ChoicesListener() {
            @Override public void onAlreadyIncorrect() { heard.add("again"); }
            @Override public void onAllButOneIncorrect(boolean allButOne) { heard.add("wrong " + allButOne); }
            @Override public void onCorrectChoice(Token token) { heard.add("right " + token.getValue()); }
        });
        // setChoices runs before setDeck, the same order the fragment's callers use here.
        choices.setChoices(checker, deck);
        choices.setDeck(deck);
        ChoiceButton right = choices.findCorrectChoice();
        ChoiceButton wrong = null;
        // Of any two buttons at most one is the answer, so buttons 1 and 2 always yield one wrong
        // button.
        for (int id : new int[] {R.id.fragment_choices_button_1, R.id.fragment_choices_button_2})
            if (choices.getView().findViewById(id) != right) wrong = choices.getView().findViewById(id);
        assertEquals("Marie Curie", right.getChoiceButtonTextView().getText().toString());

        wrong.performClick();
        // The click lock lets only the first tap through until resetClickLock, so this tap on the
        // answer is ignored.
        right.performClick(); // one answer per unlock
        // The verdict is delivered only when the checker ticks, not at the tap.
        checker.tick(0);
        assertTrue(wrong.isIncorrect());
        choices.resetClickLock();
        checker.start();
        wrong.performClick();
        checker.tick(0);
        choices.resetClickLock();
        // Every further tap needs both an unlocked fragment and a restarted checker.
        checker.start();
        right.performClick();
        checker.tick(0);
        // "wrong false" means the first miss still left more than one wrong choice. The repeat tap
        // on the same wrong button gives "again", and the answer reports its token's value.
        assertEquals(List.of("wrong false", "again", "right Marie Curie"), heard);
    }
}
