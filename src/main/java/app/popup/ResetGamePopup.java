/*
 * Asks for confirmation before the game is reset, in a fullscreen popup. The yes button reports
 * onYes. The close button, the no button and cancelling the dialog all report onNo, so every way
 * out except yes counts as a refusal. Each click handler dismisses before it calls the listener,
 * and with no listener the popup just closes.
 */
package app.popup;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.customviews.KATextView;

import app.support.DimensionUtils;

public class ResetGamePopup extends FullscreenDialogFragment {
  public interface ResetGameListener {
    void onYes();
    void onNo();
  }

  private KATextView titleText;
  private KATextView descriptionText;
  private KATextView yesText;
  private KATextView noText;

  private ResetGameListener listener;

  private void onNoClicked() {
    dismiss();
    if (listener != null) listener.onNo();
  }

  private void onYesClicked() {
    dismiss();
    if (listener != null) listener.onYes();
  }

  /**
   * The title uses 25 and the other texts use 20. Each is passed through DimensionUtils.scale and
   * applied as a pixel size, not in scaled points.
   */
  private void applyTextSizes() {
    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.scale(25));
    descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.scale(20));
    yesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.scale(20));
    noText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.scale(20));
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(1, R.style.PopupDialog);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View layout = inflater.inflate(R.layout.popup_reset_game, container);

    ((Button) layout.findViewById(R.id.popup_reset_game_close_button)).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onNoClicked();
      }
    });

    ((Button) layout.findViewById(R.id.popup_reset_game_no_button)).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onNoClicked();
      }
    });

    ((Button) layout.findViewById(R.id.popup_reset_game_yes_button)).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onYesClicked();
      }
    });

    // The text views are looked up after the buttons are wired. They must be assigned here, before
    // applyTextSizes reads them.
    titleText = layout.findViewById(R.id.popup_reset_game_title_textView);
    descriptionText = layout.findViewById(R.id.popup_reset_game_description_textView);
    yesText = layout.findViewById(R.id.popup_reset_game_yes_textView);
    noText = layout.findViewById(R.id.popup_reset_game_no_textView);
    applyTextSizes();

    return layout;
  }

  /**
   * A back press or a tap outside counts as no. A dismiss from the buttons does not run onCancel,
   * so onNo is not reported twice.
   */
  @Override public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    if (listener != null) listener.onNo();
  }

  public void setListener(ResetGameListener listener) {
    this.listener = listener;
  }
}
