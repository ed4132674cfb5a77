/*
 * Wraps the puzzle progress bar so the parent frame can show or hide it and set its maximum and
 * current value; the frame passes these values in milliseconds. The bar is looked up in
 * onCreateView, so every accessor needs the view to exist first.
 */
package com.alvolor.guesscelebandroid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.alvolor.guesscelebandroid.R;

public class PuzzleProgressBarFragment extends Fragment {

	ProgressBar progressBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_puzzle_progress_bar, container, false);

		progressBar = (ProgressBar)view.findViewById(R.id.puzzleProgressBar);
		
		return view;
	}
	
	public void setProgressBarShown(boolean shown){
		if(shown){
			progressBar.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the bar's layout space, so surrounding views do not shift when it is
			// hidden.
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	public int getProgressMax(){
		return  progressBar.getMax();
	}

	public ProgressBar getProgressBar(){
		return progressBar;
	}

	public int getProgress(){
		return progressBar.getProgress();
	}

	public void setProgressMax(int max){
		progressBar.setMax(max);
	}
	public void setProgress(int progress){
		progressBar.setProgress(progress);
	}
}
