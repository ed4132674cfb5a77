/*
 * Holds references to the game screen's buttons and fragments and switches groups of them on and
 * off together. bindViews must run first, once the activity's layout and fragments exist: it finds
 * the fragments through the activity's support fragment manager and the buttons through the given
 * root view. setPlayUiHidden hides or shows the play controls, and setWinScreenVisible hands its
 * flag to the win screen fragment. getPuzzleBounds measures where the correct answer sits on
 * screen.
 */
package app.gameui;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.activities.gameactivity.GameActivity;
import com.alvolor.guesscelebandroid.fragments.BannerAdsHolderFragment;
import com.alvolor.guesscelebandroid.fragments.PuzzleChoicesFragment;
import com.alvolor.guesscelebandroid.fragments.PuzzleFrameFragment;
import com.alvolor.guesscelebandroid.fragments.ToolbarFragment;
import com.alvolor.guesscelebandroid.fragments.powerups.PowerUpsFragment;
import com.alvolor.guesscelebandroid.fragments.winscreen.WinScreenFragment;

public class GameScreenViews {
    public View rootView;
    public ToolbarFragment toolbar;
    public Button pauseButton;
    public BannerAdsHolderFragment bannerAds;
    public Button noAdsButton;
    public Button overlayButton;
    public PowerUpsFragment powerUps;
    public PuzzleFrameFragment puzzleFrame;
    public PuzzleChoicesFragment puzzleChoices;
    public WinScreenFragment winScreen;

    public GameScreenViews() { }

    public void bindViews(View rootView, GameActivity activity) {
        this.rootView = rootView;
        // findFragmentById returns null when no fragment has this id, and the methods below use
        // these fields without checking them.
        toolbar = (ToolbarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.toolbarView);
        pauseButton = rootView.findViewById(R.id.activity_game_screen_pause_button);
        bannerAds = (BannerAdsHolderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.bannerAdsHolderFragment);
        noAdsButton = rootView.findViewById(R.id.noBannerAdsButton);
        overlayButton = rootView.findViewById(R.id.activity_game_screen_overlay_button);
        powerUps = (PowerUpsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.activity_game_screen_powerUps_fragment);
        puzzleFrame = (PuzzleFrameFragment)activity.getSupportFragmentManager().findFragmentById(R.id.puzzleFrameFragment);
        puzzleChoices = (PuzzleChoicesFragment)activity.getSupportFragmentManager().findFragmentById(R.id.puzzleChoicesFragment);
        winScreen = (WinScreenFragment) activity.getSupportFragmentManager().findFragmentById(R.id.activity_game_screen_win_screen_fragment);
    }

    // sums the left offsets of the view and its parents up to the root view
    private int absoluteLeft(View v) {
        // The recursion stops at the view whose parent is the root view, so the sum is measured
        // from the root. For example, a choice at left 10 inside a container at left 20 that sits
        // directly under the root gives 30.
        if (v.getParent() == v.getRootView())
            return v.getLeft();
        else
            return v.getLeft() + absoluteLeft((View) v.getParent());
    }

    // sums the top offsets of the view and its parents up to the root view
    private int absoluteTop(View v) {
        // Same walk as absoluteLeft, done with top offsets.
        if (v.getParent() == v.getRootView())
            return v.getTop();
        else
            return v.getTop() + absoluteTop((View) v.getParent());
    }

    /**
     * Covers the correct choice view in the root view's coordinates: the summed offsets give the
     * top-left corner, and the width and height give the opposite corner. For example, a corner at
     * (30, 200) and a size of 100x50 give Rect(30, 200, 130, 250).
     */
    public Rect getPuzzleBounds() {
        Point correctL = new Point(
                absoluteLeft(puzzleChoices.findCorrectChoice()),
                absoluteTop(puzzleChoices.findCorrectChoice())
        );
        return new Rect(
                correctL.x, correctL.y,
                correctL.x + puzzleChoices.findCorrectChoice().getWidth(),
                correctL.y + puzzleChoices.findCorrectChoice().getHeight()
        );
    }

    /**
     * true hides the pause and no-ads buttons, the banner ad, the menu, the power-ups and the
     * puzzle with its progress bar.
     */
    public void setPlayUiHidden(boolean hidden) {
        // The two setters below take a visible flag, so they receive the inverse of hidden.
        toolbar.setMenuHidden(hidden);
        powerUps.setPowerUpsVisible(!hidden);
        puzzleFrame.setPuzzleVisible(!hidden);
        // INVISIBLE rather than GONE keeps the buttons' space, so the layout does not shift when
        // they are hidden.
        if (!hidden) {
            pauseButton.setVisibility(View.VISIBLE);
            noAdsButton.setVisibility(View.VISIBLE);
            bannerAds.showAd();
        } else {
            pauseButton.setVisibility(View.INVISIBLE);
            noAdsButton.setVisibility(View.INVISIBLE);
            bannerAds.hideAd();
        }
    }

    /**
     * The flag goes to setViewsHidden unchanged.
     */
    public void setWinScreenVisible(boolean hidden) {
        winScreen.setViewsHidden(hidden);
    }
}
