/*
 * Shows the rate prompt as a titleless popup and turns its outcome into one listener call. The yes
 * button reports acceptance; the no button and a cancel report a decline. With no listener set,
 * the buttons only close the dialog.
 */
package rateme;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.alvolor.guesscelebandroid.R;

/**
 * Asks the player to rate the game. Rate reports onRateMeAccepted; "no thanks" and cancel report
 * onRateMeDeclined. The dialog closes first either way.
 */
public class RateMeDialog extends DialogFragment
{
    public interface RateMeListener
    {
        void onRateMeAccepted();
        void onRateMeDeclined();
    }

    /**
     * A plain field, so a dialog the system re-creates has no listener until setListener is called
     * again.
     */
    private RateMeListener listener;

    public void setListener(RateMeListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.PopupDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.dialog_rate_me, container, false);
        layout.findViewById(R.id.dialog_rate_me_yes_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                if (listener != null) listener.onRateMeAccepted();
            }
        });
        layout.findViewById(R.id.dialog_rate_me_no_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
                if (listener != null) listener.onRateMeDeclined();
            }
        });
        return layout;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        // Cancelling comes from the back key or a touch outside. A button's dismiss() does not
        // cancel, so each outcome is reported only once.
        if (listener != null) listener.onRateMeDeclined();
    }
}
