/*
 * Shows the app-update prompt as a dialog fragment and reports the player's choice to an
 * AppUpdateListener. The optional flag must be set before the fragment is created, since onCreate
 * reads it to set cancelability and onCreateView reads it to show or hide the later button. It is
 * kept in the saved instance state so it survives recreation; the listener is not, so setListener
 * has to be called again on a recreated instance.
 */
package appupdate;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.alvolor.guesscelebandroid.R;

/**
 * Tells the player a new version is out. Update opens the store page (onRateApp). An optional
 * update can be put off ("later" or cancel, then onDismissed); a required one cannot be closed.
 */
public class AppUpdateDialog extends DialogFragment
{
    public interface AppUpdateListener
    {
        void onRateApp();
        void onDismissed();
    }

    private static final String OPTIONAL = "optional";

    private AppUpdateListener listener;
    private boolean optional;

    public void setOptional(boolean optional)
    {
        this.optional = optional;
    }

    /**
     * False while the fragment has no dialog.
     */
    public boolean isShown()
    {
        return getDialog() != null && getDialog().isShowing();
    }

    public void setListener(AppUpdateListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // On recreation the saved flag replaces whatever setOptional gave the new instance.
        if (savedInstanceState != null)
        {
            optional = savedInstanceState.getBoolean(OPTIONAL);
        }
        setStyle(STYLE_NO_TITLE, R.style.PopupDialog);
        // A required update cannot be closed with back or an outside touch, so onCancel only runs
        // for optional ones.
        setCancelable(optional);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean(OPTIONAL, optional);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.dialog_app_update, container, false);
        layout.findViewById(R.id.dialog_app_update_update_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog stays open after this click; closing it is left to the listener.
                if (listener != null) listener.onRateApp();
            }
        });
        View later = layout.findViewById(R.id.dialog_app_update_later_button);
        later.setVisibility(optional ? View.VISIBLE : View.GONE);
        later.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismissing does not call onCancel, so onDismissed is called here directly and
                // fires once for the later button.
                dismiss();
                if (listener != null) listener.onDismissed();
            }
        });
        return layout;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        // Back or an outside touch on an optional update ends here and is reported like the later
        // button.
        if (listener != null) listener.onDismissed();
    }
}
