/*
 * Renders the current puzzle as it stood, saves it as a JPEG and opens the system share chooser
 * for it. onCreate reads the level id, pixelation and timer values from the extras and fills the
 * puzzle fragments. onResume then schedules the share once, after a delay read from the game
 * config in the ad settings. After that delay, a one-shot layout listener captures the view on the
 * next layout pass, writes the file, starts the chooser and sets shareDone. When the user comes
 * back from the chooser, onResume sees shareDone and finishes.
 */
package com.alvolor.guesscelebandroid.activities.shareactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import app.game2.GameController;
import app.game.LevelManager;
import app.model.Deck;
import app.ui.puzzle.PuzzleViews;
import support.LevelFormatter;
import app.support.ResourceHelper;
import support.ViewCapture;

import com.alvolor.guesscelebandroid.R;

import app.puzzle.LevelInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;

public class ShareActivity extends FragmentActivity {

    private PuzzleViews puzzleViews;
    /**
     * Never reset, so one activity instance schedules at most one share.
     */
    private boolean isSharing;
    private View activityShareView;

    //Information for share
    private LevelInfo levelData;
    private float pixelationValue;
    private float remainingTime;
    private float transitionTime;
    /**
     * Set after the capture attempt whether it succeeded or not; the next onResume then closes the
     * activity.
     */
    private boolean shareDone;
    /**
     * Milliseconds before the share runs; 500 when the game config has no usable
     * shareAppChooserDelay.
     */
    private long shareDelay;

    public ShareActivity() {
        puzzleViews = new PuzzleViews();
        isSharing = false;
    }

    private void shareImage() {
        // Same path saveShareImage writes to under external storage.
        File root = new File(Environment.getExternalStorageDirectory(), "Pictures/CelebrityGuess");
        File childFile = new File(root, "shareImage.jpg");

        // The authority has to match a provider declared for the app, or getUriForFile throws
        // IllegalArgumentException. The content URI lets the receiving app read the file.
        Uri uri = FileProvider.getUriForFile(this,
                "com.alvolor.guesscelebandroid.provider",
                childFile);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/jpg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(shareIntent, "Choose an app"));
    }

    /**
     * Returns whether the image was written; when it was not, the activity is closed and nothing
     * is to be shared.
     */
    private boolean saveShareImage() {
        String state = Environment.getExternalStorageState();
        // Without mounted external storage there is nowhere to write, so the activity closes and
        // no share follows.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            finish();
            return false;
        }

        final ViewCapture viewCapture = new ViewCapture();

        Bitmap shareImage = null;
        // A view with zero width or height is not captured, and the write below then ends in the
        // closing path.
        if (activityShareView.getWidth() > 0 && activityShareView.getHeight() > 0) {
            shareImage = viewCapture.capture(this.activityShareView);
        }

        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/CelebrityGuess");
        file.mkdirs();

        // Quality 100 is the highest JPEG setting; a false result from compress or any exception
        // while writing falls through to finish and false.
        try (FileOutputStream out = new FileOutputStream(file + "/shareImage.jpg")) {
            if (shareImage.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return true;
            }
        } catch (Exception e) {

        }
        finish();
        return false;
    }

    public void setupShareData(){
        int celebrityId = ResourceHelper.getDrawableId(this, levelData.imageName );
        puzzleViews.puzzleFrameFragment.updatePixelatedPuzzle(celebrityId, pixelationValue);
        puzzleViews.puzzleFrameFragment.setProgressFromSeconds(remainingTime, transitionTime);
        // The id string is parsed and shown one higher: id "4" is formatted from 5.
        puzzleViews.puzzleFrameFragment.setCategory(LevelFormatter.format(Integer.parseInt(levelData.id) + 1));
        puzzleViews.puzzleFrameFragment.setCredit(levelData.credit);

        Deck deckData = new Deck(levelData.primary, levelData.tokens);
        puzzleViews.puzzleChoicesFragment.setDeck(deckData);
        puzzleViews.puzzleChoicesFragment.refreshChoices();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        activityShareView = findViewById(R.id.activity_share);

        puzzleViews.findFragments(activityShareView, this);

        Bundle extras = getIntent().getExtras();
        // With no extras there is no level to draw, so the activity closes before reading any
        // values.
        if (extras == null) {
            closeActivity();
            return;
        }

        levelData = LevelManager.findLevelById(extras.getString("currentLevel"));
        pixelationValue = extras.getFloat("pixelationValue");
        remainingTime = extras.getFloat("remainingTime");
        transitionTime = extras.getFloat("totalTimeForTransitions");
        setupShareData();
        try {
            // getInt throws JSONException when the key is missing or not a number, which falls
            // back to 500 ms.
            shareDelay = GameController.getInstance().getAdSettings().gameConfig.getInt("shareAppChooserDelay");
        } catch ( JSONException e ) {
            shareDelay = 500;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reached when the user returns from the chooser; the share has already run, so there is
        // nothing left to do.
        if (shareDone) {
            finish();
            return;
        }

        // A resume before the delay is up keeps the share already scheduled.
        if (!isSharing) {
            isSharing = true;
            scheduleShare(shareDelay);
        }
    }

    private void closeActivity() {
        finish();
    }

    private void scheduleShare(long delayInMs) {
        // Posting on the view runs the block on the main thread after the delay, where the
        // fragment views can be touched.
        activityShareView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener is added before resetPuzzleView, so the layout pass that follows
                // the reset is the one captured.
                puzzleViews.puzzleFrameFragment.getView().getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (saveShareImage()) {
                                    shareImage();
                                }
                                shareDone = true;
                                // Removed on its first call, so the capture and the chooser run
                                // only once per scheduled share.
                                puzzleViews.puzzleFrameFragment.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
                puzzleViews.puzzleFrameFragment.resetPuzzleView();
            }

        }, delayInMs);
    }


}
