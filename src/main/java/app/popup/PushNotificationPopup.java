/*
 * Asks the player, in a fullscreen popup that cannot be cancelled, to turn on push notifications.
 * The green button enables the notification settings held by GameController and then dismisses;
 * the close and gray buttons only dismiss. All three paths call the listener's onDismissed after
 * dismiss, so the caller hears about every exit the same way.
 */
package app.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alvolor.guesscelebandroid.R;

import app.game2.GameController;

public class PushNotificationPopup extends FullscreenDialogFragment {
  private PushNotificationListener listener;

  public interface PushNotificationListener {
    void onDismissed();
  }

  /**
   * Shared by the close and gray buttons; it leaves the notification setting unchanged.
   */
  private void onCloseOrIgnoreButtonClicked() {
    dismiss();
    if (listener != null) listener.onDismissed();
  }

  /**
   * The setting is turned on first, so it is stored even when no listener is attached.
   */
  private void onOkButtonClicked() {
    GameController.getInstance().getNotificationSettings().setEnabled(true);
    dismiss();
    if (listener != null) listener.onDismissed();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_TITLE, R.style.PopupDialog);
    // setCancelable(false) is set in onCreate, before the view is created.
    setCancelable(false);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View layout = inflater.inflate(R.layout.popup_push_notification, container);

    ((Button) layout.findViewById(R.id.pushNotificationCloseButton)).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onCloseOrIgnoreButtonClicked();
      }
    });

    ((Button) layout.findViewById(R.id.pushNotificationGrayButton)).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onCloseOrIgnoreButtonClicked();
      }
    });

    ((Button) layout.findViewById(R.id.pushNotificationGreenButton)).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onOkButtonClicked();
      }
    });

    return layout;
  }

  public void setListener(PushNotificationListener listener) {
    this.listener = listener;
  }
}
