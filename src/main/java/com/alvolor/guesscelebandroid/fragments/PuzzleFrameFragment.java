/*
 * Hosts the puzzle screen: a pixelated image child fragment, a progress bar child fragment, and
 * category and credit labels. A PixelateTimer and a ProgressBarTimer are injected through setters,
 * and each setter registers this fragment as that timer's listener. startPuzzle then drives the
 * pixelation on the image fragment and the countdown on the progress bar. The ProgressBarTimer's
 * finish is reported to the frame listener as onPuzzleFinished, and the PixelateTimer's completion
 * as onPuzzleFailed. Both timers must be set, and the view created, before the start, flash or
 * query methods run, since those methods use the fields without null checks.
 */
package com.alvolor.guesscelebandroid.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvolor.guesscelebandroid.R;

import app.model.BlurSequence;
import app.support.DimensionUtils;
import app.timer.ProgressBarTimer;
import app.timer.PixelateTimer;

public class PuzzleFrameFragment extends Fragment implements PixelateTimer.CompletionListener, ProgressBarTimer.FinishListener {

	private PuzzleProgressBarFragment progressBarFragment;
	private PixelatedPuzzleViewFragment pixelatedPuzzleFragment;
	/**
	 * Package-visible and optional; both callbacks are skipped while it is null.
	 */
	PuzzleFrameListener frameListener;

	//various components
	private PixelateTimer puzzleController;
	private ProgressBarTimer puzzleTimer;

	//cached views
	private TextView categoryText, creditText;

	public interface PuzzleFrameListener {
		void onPuzzleFinished();
		void onPuzzleFailed();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_puzzle_frame, container, false);

		// The child fragments are looked up here, so every method that uses them works only after
		// onCreateView has run.
		pixelatedPuzzleFragment = (PixelatedPuzzleViewFragment)getChildFragmentManager().findFragmentById(R.id.pixelatedPuzzleViewFragment);
		progressBarFragment = (PuzzleProgressBarFragment)getChildFragmentManager().findFragmentById(R.id.puzzleProgressBarFragment);
		// Stores the display density in DimensionUtils, whose getScaledSize the toolbar and
		// power-up fragments use for their text sizes.
		DimensionUtils.setDensity(getResources().getDisplayMetrics().density);

		categoryText = view.findViewById(R.id.textCategory);
		creditText = view.findViewById(R.id.textCredit);

		return view;
	}


	/**
	 * Fades the white overlay in over 50 ms and subtracts amount from the pixelation controller
	 * once it is fully white. It then fades the overlay out over 50 ms, leaving it VISIBLE at
	 * alpha 0.
	 */
	public void flashWhiteImage(final float amount){
		final ImageView whiteImage = (ImageView)getView().findViewById(R.id.pixelatedPuzzleViewWhiteImage);
		whiteImage.setVisibility(View.VISIBLE);
		whiteImage.animate()
				.alpha(1)
				.setDuration(50)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						puzzleController.subtractProgress(amount);
						super.onAnimationEnd(animation);
						// Clearing the listener matters because a view's property animator keeps
						// its listener for later animations. Without this, the end of the fade-out
						// would subtract amount again and start yet another fade-out.
						whiteImage.animate().alpha(0).setDuration(50).setListener(null);
					}
				})
				.start();
	}
	/**
	 * Moves both timers forward by the same milliseconds: the pixelation as a delay and the
	 * countdown as an advance. It then plays the same 100 ms white flash without touching
	 * progress.
	 */
	public void updateTimeAndFlash(long milliseconds){
		puzzleController.addDelay(milliseconds);
		puzzleTimer.advance(milliseconds);

		final ImageView whiteImage = (ImageView)getView().findViewById(R.id.pixelatedPuzzleViewWhiteImage);
		whiteImage.setVisibility(View.VISIBLE);
		whiteImage.animate()
				.alpha(1)
				.setDuration(50)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						whiteImage.animate().alpha(0).setDuration(50).setListener(null);
					}
				})
				.start();
	}

	public void setPuzzleVisible(boolean visible) {
		pixelatedPuzzleFragment.setSurfaceHidden(!visible);
		progressBarFragment.setProgressBarShown(visible);
	}

	public void setPuzzleController(PixelateTimer puzzleController){
		this.puzzleController = puzzleController;
		this.puzzleController.setListener(this);
	}
	public void setPuzzleTimer(ProgressBarTimer puzzleTimer){
		this.puzzleTimer = puzzleTimer;
		this.puzzleTimer.setListener(this);
	}

	public void setProgressFromSeconds(float elapsedSeconds, float maxSeconds){
		// The seconds are truncated before scaling. A maxSeconds of 12.7 gives 12 * 1000 = 12000,
		// and an elapsedSeconds of 3.9 gives progress 3000.
		long maxProgress = (long)maxSeconds * 1000;
		progressBarFragment.setProgressMax((int)maxProgress);
		progressBarFragment.setProgress((int)((long)elapsedSeconds * 1000));
	}

	public void startPuzzle(float elapsedSeconds, long maxSeconds, float puzzleCurrentStep, BlurSequence blurSequence){
		puzzleController.start(blurSequence, pixelatedPuzzleFragment);
		puzzleController.setProgress(puzzleCurrentStep);

		// Whole seconds left, truncated: maxSeconds 30 and elapsedSeconds 12.5 give 17, so the
		// countdown starts at 17000 of 30000 ms.
		long remainingSeconds = (long)(maxSeconds - elapsedSeconds);
		long remainingMilliseconds = remainingSeconds * 1000;
		puzzleTimer.start(remainingMilliseconds, maxSeconds * 1000, progressBarFragment);
	}

	/**
	 * Called by the ProgressBarTimer; stops the pixelation before telling the frame listener the
	 * puzzle finished.
	 */
	@Override
	public void onFinish() {
		puzzleController.finish();
		if(frameListener != null){
			frameListener.onPuzzleFinished();
		}
	}

	/**
	 * Called by the PixelateTimer and reported to the frame listener as a failure.
	 */
	@Override
	public void onComplete() {
		if(frameListener != null){
			frameListener.onPuzzleFailed();
		}
	}

	public float getPixelationLevel(){
		return pixelatedPuzzleFragment.getScale();
	}

	public float getRemainingSeconds(){
		return puzzleTimer.remaining() / 1000;
	}

	public ImageView getPixelatedImageView(){
		return pixelatedPuzzleFragment.getShareImageView();
	}

	public Point getPixelCenter(){
		return pixelatedPuzzleFragment.getSurfaceOrigin();
	}

	public Rect getPuzzleBounds(){
		return pixelatedPuzzleFragment.getSurfaceBounds();
	}

	public void resetPuzzleView(){
		pixelatedPuzzleFragment.showShareImage();
	}

	public void setFrameListener(PuzzleFrameListener frameListener){
		this.frameListener = frameListener;
	}

	public void setCategory(String category){
		categoryText.setText(category);
	}
	public void setCredit(String creditLabel){
		creditText.setText("\u00a9 " + creditLabel);
	}

	public void updatePixelatedPuzzle(int requiredWidth, float displayScale) {
		pixelatedPuzzleFragment.loadPuzzleImage(requiredWidth, displayScale);
	}
}
