/*
 * Shows a coin balance with a purchase button and a full-size overlay button, and tells a close
 * listener when either button is tapped. All four views are looked up and given scaled text sizes
 * during onCreateView, so the public methods that touch them need the view to exist first.
 * setCoinsText posts to the UI thread, while setButtonsHidden changes visibility directly on the
 * calling thread.
 */
package com.alvolor.guesscelebandroid.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.customviews.KATextView;

import app.support.DimensionUtils;

public class IAPViewFragment extends Fragment
{
    //region Interface

    public interface CloseListener
    {
        void onClose();
    }

    //endregion

    //region Variables

    private Button overlayButton;

    private Button iapButton;

    private KATextView coinsTextView;

    private KATextView iapButtonTextView;

    private CloseListener closeListener;

    //endregion

    //region Public

    public void setButtonsHidden(boolean hidden)
    {
        // Uses INVISIBLE rather than GONE, so hiding keeps the layout in place and showing again
        // does not reflow it.
        if(!hidden)
        {
            overlayButton.setVisibility(View.VISIBLE);
            iapButton.setVisibility(View.VISIBLE);
            coinsTextView.setVisibility(View.VISIBLE);
            iapButtonTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            overlayButton.setVisibility(View.INVISIBLE);
            iapButton.setVisibility(View.INVISIBLE);
            coinsTextView.setVisibility(View.INVISIBLE);
            iapButtonTextView.setVisibility(View.INVISIBLE);
        }
    }

    public void setCoinsText(final String text)
    {
        // When getActivity() is null the text update is dropped, not retried.
        if(getActivity() != null )
        {
            getActivity().runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    coinsTextView.setText(text);
                }
            });
        }
    }

    /**
     * Returns the coin label typed as a plain View; it is null before onCreateView.
     */
    public View getCoinsTextView()
    {
        return coinsTextView;
    }

    public View getFragmentView()
    {
        return getView();
    }

    private void setupTextSizes()
    {
        // DimensionUtils.getScaledSize gives pixel sizes, applied as COMPLEX_UNIT_PX so that no
        // further density conversion takes place.
        coinsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.getScaledSize(16));
        iapButtonTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.getScaledSize(15));

        iapButtonTextView.requestLayout();
    }

    //endregion

    private void notifyCloseListener()
    {
        // Does nothing when no close listener has been set.
        if(closeListener != null)
        {
            closeListener.onClose();
        }
    }

    private void setupUI(View view)
    {
        overlayButton = (Button) view.findViewById(R.id.overlayButton);
        // Both the overlay button and the purchase button only notify the close listener; neither
        // one does anything else here.
        overlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyCloseListener();
            }
        });

        iapButton = (Button) view.findViewById(R.id.iapButton);
        iapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyCloseListener();
            }
        });

        coinsTextView = (KATextView) view.findViewById(R.id.coinsTextView);
        iapButtonTextView = (KATextView) view.findViewById(R.id.iapButtonTextView);

        setupTextSizes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_iap_view, container, false);

        // Fields are filled before the view is returned, so they are ready by the time any caller
        // sees the view.
        setupUI(view);

        return view;
    }

    //region Setter

    public void setCloseListener(CloseListener closeListener)
    {
        this.closeListener = closeListener;
    }

    //endregion
}
