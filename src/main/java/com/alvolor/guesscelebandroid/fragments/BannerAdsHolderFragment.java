/*
 * Hosts a banner ad slot. The fragment inflates a layout and finds its ad container in
 * onViewCreated; from then on it accepts ad views into that container and forwards taps on it to
 * an optional listener. showAd and hideAd post their visibility change to the UI thread through
 * the activity, so callers need not be on it.
 */
package com.alvolor.guesscelebandroid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.alvolor.guesscelebandroid.R;

public class BannerAdsHolderFragment extends Fragment
{
    //region Interface

    public interface AdClickListener
    {
        void onAdClicked();
    }

    //endregion

    //region Variables

    RelativeLayout adContainer;

    private AdClickListener adClickListener;

    //endregion

    //region Public

    public void addAdView(View adView)
    {
        // Ad views offered before onViewCreated has found the container are dropped, not queued.
        if(adContainer == null || adView == null)
        {
            return;
        }

        adContainer.addView(adView);
    }

    public void hideAd()
    {
        // Returns early when the fragment has no view or no activity; this check runs on the
        // calling thread, before anything is posted.
        if(getView() == null || getActivity() == null)
        {
            return;
        }

        // getView() is called again inside the posted task, at the time the task runs.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // INVISIBLE keeps the banner's space in the layout, so the views around it do not
                // shift.
                getView().setVisibility(View.INVISIBLE);
            }
        });
    }

    public void showAd()
    {
        if(getView() == null || getActivity() == null)
        {
            return;
        }

        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                getView().setVisibility(View.VISIBLE);
            }
        });
    }

    //endregion

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The container is only known from here on, after onCreateView has inflated the layout.
        adContainer = (RelativeLayout) view.findViewById(R.id.ad_container);
        adContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setAdClickListener has been called.
                if (adClickListener != null)
                {
                    adClickListener.onAdClicked();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_banner_ads_holder, container, false);

        return view;
    }

    //region Setter

    public void setAdClickListener(AdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    //endregion
}
