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
   * Stretches the dialog window to MATCH_PARENT in both directions. It is skipped when V1 returns
   * no dialog.
   */
  private void setFullscreenLayout() {
    Dialog dialog = V1();
    if (dialog != null) {
      dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
  }

  @Override public void B0(Bundle savedInstanceState) {
    super.B0(savedInstanceState);
    // Before GameController is initialized the popup is not added to the store helper's popup
    // list.
    if (!GameController.isInitialized()) return;
    GameController.getInstance().getStoreHelper().addPopup(this);
  }

  @Override public void X0() {
    // Resizes the window after super.X0 has run, each time X0 runs.
    super.X0();
    setFullscreenLayout();
  }

  /**
   * Every dismiss removes this popup from the store helper's list, even if it was never added.
   */
  @Override public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    GameController.getInstance().getStoreHelper().removePopup(this);
  }
}
