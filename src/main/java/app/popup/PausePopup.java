/*
 * Shows a fullscreen pause screen whose resume button pulses until the popup goes away. A caller
 * builds it with newInstance, which stores the shared flag in the arguments; onCreate reads the
 * flag back, and onCreateView collapses the share text when the flag is false. Tapping resume and
 * cancelling the dialog both end in the listener's onResumeFromPause, and onDismiss stops the
 * endless pulse.
 */
package app.popup;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.customviews.KATextView;

import app.animation.PulseInterpolator;
import app.support.DimensionUtils;

public class PausePopup extends FullscreenDialogFragment {
  private KATextView pauseTextView;
  private KATextView shareTextView;
  private Button resumeButton;
  private ObjectAnimator pulseAnimator;
  private PauseListener listener;
  private boolean isShared;

  public interface PauseListener {
    void onResumeFromPause();
  }

  /**
   * Sizes are set in pixels (COMPLEX_UNIT_PX), so the values from DimensionUtils.scale are used as
   * raw pixel sizes.
   */
  private void applyTextSizes() {
    pauseTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.scale(85));
    shareTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.scale(28));
  }

  /**
   * isShared travels in the arguments bundle so that onCreate can read it back, including after the
   * fragment is recreated.
   */
  public static PausePopup newInstance(boolean isShared) {
    PausePopup popup = new PausePopup();

    Bundle args = new Bundle();
    args.putBoolean("isShared", isShared);
    popup.setArguments(args);

    return popup;
  }

  private void setupAnimations() {
    resumeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Both the resume button and cancel call onResumeFromPause, so either way the game resumes.
        dismiss();
        if (listener == null) return;
        listener.onResumeFromPause();
      }
    });

    // With one target value per property, scaleX and scaleY animate from the button's current
    // scale up to 1.2. Infinite REVERSE repeats of 310 ms each make the button grow and shrink
    // until it is cancelled.
    pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(
        resumeButton,
        PropertyValuesHolder.ofFloat("scaleX", 1.2f),
        PropertyValuesHolder.ofFloat("scaleY", 1.2f));

    pulseAnimator.setDuration(310);

    pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    pulseAnimator.setRepeatMode(ObjectAnimator.REVERSE);
    pulseAnimator.setInterpolator(new PulseInterpolator());

    // Cancelling first makes the start below begin the pulse from its beginning.
    pulseAnimator.cancel();
    pulseAnimator.start();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_TITLE, R.style.PopupDialog);

    Bundle args = getArguments();
    // Only newInstance fills the arguments, so the popup has to be built there for this read to
    // find a bundle.
    isShared = args.getBoolean("isShared");
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View layout = inflater.inflate(R.layout.popup_pause, container);

    pauseTextView = layout.findViewById(R.id.pauseTextView);
    shareTextView = layout.findViewById(R.id.shareTextView);
    resumeButton = layout.findViewById(R.id.resumeButton);

    // A zero height hides the share text while it stays in the layout.
    if (!isShared) shareTextView.setHeight(0);

    // Both helpers use the three views found above, so they have to run after the lookups.
    setupAnimations();
    applyTextSizes();
    return layout;
  }

  @Override public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    if (listener == null) return;
    listener.onResumeFromPause();
  }

  @Override public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // The pulse repeats forever, so it is stopped here. super.onDismiss has already taken the
    // popup out of the queue. Clearing the field means a second dismiss skips the cancel.
    if (pulseAnimator != null) pulseAnimator.cancel();
    pulseAnimator = null;
  }

  public void setListener(PauseListener listener) {
    this.listener = listener;
  }
}
