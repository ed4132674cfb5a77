/*
 * Shows a titleless popup dialog built from its own layout, whose rate button calls the listener
 * given through setListener and whose close button dismisses the dialog.
 */
package aboutus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.alvolor.guesscelebandroid.R;

/**
 * A few words about the maker, with a button to rate the game (onRateApp) and one to close.
 */
public class AboutUsDialog extends DialogFragment
{
    public interface AboutUsListener
    {
        void onRateApp();
    }

    /**
     * Not restored when the fragment is recreated, so it stays null until setListener is called
     * again on the new instance.
     */
    private AboutUsListener listener;

    public void setListener(AboutUsListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog window is created, for the popup style
        // and the missing title to take effect.
        setStyle(STYLE_NO_TITLE, R.style.PopupDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Not attached to the container here, because the fragment attaches the returned view
        // itself.
        View layout = inflater.inflate(R.layout.dialog_about_us, container, false);
        layout.findViewById(R.id.dialog_about_us_rate_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no listener the tap does nothing, and the dialog stays open either way,
                // since only the close button dismisses it.
                if (listener != null) listener.onRateApp();
            }
        });
        layout.findViewById(R.id.dialog_about_us_close_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        return layout;
    }
}
