/*
 * Shows the pause and reset-game dialog fragments in a bare FragmentActivity, clicks their buttons
 * by view id and checks which listener callbacks fire, and in what order. Each show and each click
 * is followed by idling the main looper, because fragment transactions and dismissals are queued
 * there rather than run at once. One shared list collects the callback names from both dialogs, so
 * the last assertion checks the whole sequence.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alvolor.guesscelebandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

    /**
     * Built once per test instance and driven through setup to the resumed state, so its fragment
     * manager can commit the dialogs' show and dismiss transactions.
     */
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    /**
     * Shows the dialog only if it isn't added yet, clicks the button, idles so the dismissal
     * commits, then asserts the fragment is gone. Any button tapped through this helper must
     * therefore close its dialog.
     */
    private void tap(DialogFragment popup, int buttonId) {
        if (!popup.isAdded()) {
            popup.show(host.getSupportFragmentManager(), "popup");
            shadowOf(Looper.getMainLooper()).idle();
        }
        popup.getDialog().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isAdded());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pauseAndResetPopupsReportTheirButtons() {
        List<String> heard = new ArrayList<>();
        PausePopup pause = PausePopup.newInstance(false);
        pause.setListener(() -> heard.add("resume"));
        pause.show(host.getSupportFragmentManager(), "pause");
        shadowOf(Looper.getMainLooper()).idle();
        // the first-launch line shows only when asked for
        assertEquals(0, ((TextView) pause.getDialog().findViewById(R.id.shareTextView)).getMaxHeight());
        // the title shows whole, on one line
        assertEquals(1, ((TextView) pause.getDialog().findViewById(R.id.pauseTextView)).getLineCount());
        // Pause is already shown, so tap only clicks; the listener then records "resume".
        tap(pause, R.id.resumeButton);

        ResetGamePopup.ResetGameListener answers = new ResetGamePopup.ResetGameListener() {
            @Override public void onYes() { heard.add("yes"); }
            @Override public void onNo() { heard.add("no"); }
        };
        // Yes, no and close are each tapped on a fresh dialog, because every tap dismisses it.
        // Close reports through onNo, which is why the expected list ends with two "no" entries.
        int[] buttons = {R.id.popup_reset_game_yes_button, R.id.popup_reset_game_no_button, R.id.popup_reset_game_close_button};
        for (int button : buttons) {
            ResetGamePopup reset = new ResetGamePopup();
            reset.setListener(answers);
            reset.show(host.getSupportFragmentManager(), "reset");
            shadowOf(Looper.getMainLooper()).idle();
            // the NO label is drawn over its button, not under it
            assertTrue(reset.getDialog().findViewById(R.id.popup_reset_game_no_button).getZ() <= reset.getDialog().findViewById(R.id.popup_reset_game_no_textView).getZ());
            tap(reset, button);
        }
        assertEquals(List.of("resume", "yes", "no", "no"), heard);
    }
}
