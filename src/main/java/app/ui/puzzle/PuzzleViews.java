package app.ui.puzzle;

import android.view.View;

import androidx.fragment.app.d_2;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.fragments.PuzzleChoicesFragment;
import com.alvolor.guesscelebandroid.fragments.PuzzleFrameFragment;

public class PuzzleViews
{
    public View rootView;

    public PuzzleFrameFragment puzzleFrameFragment;
    public PuzzleChoicesFragment puzzleChoicesFragment;

    public void findFragments(View view, d_2 fragmentManager)
    {
        rootView = view;

        puzzleFrameFragment = (PuzzleFrameFragment) fragmentManager.T().c(R.id.puzzleFrameFragment);
        puzzleChoicesFragment = (PuzzleChoicesFragment) fragmentManager.T().c(R.id.puzzleChoicesFragment);
    }
}
