package app.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import app.game.PopupQueue;
import app.game2.GameController;

/** DialogFragment that is displayed fullscreen */
public class FullscreenDialogFragment extends DialogFragment implements PopupQueue.Popup {
  /**
   * Stretches the dialog window to MATCH_PARENT in both directions. It is skipped when getDialog returns
   * no dialog.
   */
  private void setFullscreenLayout() {
    Dialog dialog = getDialog();
    if (dialog != null) {
      dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Before GameController is initialized the popup is not added to the store helper's popup
    // list.
    if (!GameController.isInitialized()) return;
    GameController.getInstance().getPopupQueue().addPopup(this);
  }

  @Override public void onStart() {
    // Resizes the window after super.onStart has run, each time onStart runs.
    super.onStart();
    setFullscreenLayout();
  }

  /**
   * Every dismiss removes this popup from the store helper's list, even if it was never added.
   * Before GameController is initialized there is no list (a popup restored with its activity
   * is dismissed when the activity hands back to the splash screen).
   */
  @Override public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if (!GameController.isInitialized()) return;
    GameController.getInstance().getPopupQueue().removePopup(this);
  }
}
