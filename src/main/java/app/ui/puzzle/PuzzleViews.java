/*
 * Holds the puzzle screen's root view and its frame and choices fragments, which findFragments
 * looks up by id through the activity's support fragment manager.
 */
package app.ui.puzzle;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.fragments.PuzzleChoicesFragment;
import com.alvolor.guesscelebandroid.fragments.PuzzleFrameFragment;

public class PuzzleViews
{
    public View rootView;

    public PuzzleFrameFragment puzzleFrameFragment;
    public PuzzleChoicesFragment puzzleChoicesFragment;

    public void findFragments(View view, FragmentActivity activity)
    {
        rootView = view;

        // These fields stay null until findFragments runs, and a fragment absent from the layout
        // leaves its field null.
        puzzleFrameFragment = (PuzzleFrameFragment) activity.getSupportFragmentManager().findFragmentById(R.id.puzzleFrameFragment);
        puzzleChoicesFragment = (PuzzleChoicesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.puzzleChoicesFragment);
    }
}
