/*
 * Shows the bomb and magnify power-up buttons, each with its coin price or owned count, and
 * forwards their clicks to a PowerUpsListener. The views live in a PowerUpsViews holder created
 * with the fragment. onCreateView registers this fragment as the holder's click listener and
 * inflates the layout, and onViewCreated then sizes the two coin texts and binds the clicks. Count
 * updates are posted to the UI thread. The enable, visibility and text setters touch the views
 * directly, so they need the view created first.
 */
package com.alvolor.guesscelebandroid.fragments.powerups;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.support.DimensionUtils;

public class PowerUpsFragment extends Fragment implements PowerUpsViews.PowerUpClickListener {

    public interface PowerUpsListener{
        void onMagnifyClick();
        void onBombClick();
    }

    /**
     * One holder per fragment instance; its view fields stay null until createViews runs in
     * onCreateView.
     */
    private PowerUpsViews powerUpsViews = new PowerUpsViews();
    private PowerUpsListener powerUpsListener;

    private void setupViews(View view) {
        // Both coin labels use a pixel size from getScaledSize(20).
        powerUpsViews.bombCoinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.getScaledSize(20));
        powerUpsViews.magnifyCoinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.getScaledSize(20));

        powerUpsViews.bindClickListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        powerUpsViews.setListener(this);
        powerUpsViews.createViews(inflater, container);
        return powerUpsViews.rootView;
    }

    public void setBombEnabled(boolean enabled) {
        // A disabled power-up is drawn at half opacity on its coin text, coin image and icon, and
        // its button stops taking clicks.
        float transparentAlpha = enabled ? 1 : 0.5f;
        powerUpsViews.bombButton.setEnabled(enabled);

        powerUpsViews.bombCoinText.setAlpha(transparentAlpha);
        powerUpsViews.bombCoinImage.setAlpha(transparentAlpha);
        powerUpsViews.bombIcon.setAlpha(transparentAlpha);
    }

    public void setMagnifyEnabled(boolean enabled) {
        float transparentAlpha = enabled ? 1 : 0.5f;
        powerUpsViews.magnifyButton.setEnabled(enabled);

        powerUpsViews.magnifyCoinText.setAlpha(transparentAlpha);
        powerUpsViews.magnifyCoinImage.setAlpha(transparentAlpha);
        powerUpsViews.magnifyIcon.setAlpha(transparentAlpha);

    }

    @Override
    public  void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // Text sizing and click binding run here because the views are only created by createViews
        // inside onCreateView.
        setupViews(view);


    }

    public void updateBombCount(final int count, final int costInCoins) {
        // Does nothing when getActivity() returns null. Otherwise the update is posted through
        // runOnUiThread, so callers may be on any thread.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An owned power-up shows its count with the coin image hidden, so a count of
                    // 3 shows 3x. At 0 or below, the coin image comes back and the text shows the
                    // price, for example 50.
                    if(count > 0) {
                        powerUpsViews.bombCoinImage.setVisibility(View.INVISIBLE);
                        powerUpsViews.bombCoinText.setText(count + "x");
                    } else {
                        powerUpsViews.bombCoinImage.setVisibility(View.VISIBLE);
                        powerUpsViews.bombCoinText.setText("" + costInCoins);
                    }
                }
            });
        }
    }

    public void updateMagnifyCount(final int count, final int costInCoins) {
        // Same rules as updateBombCount, applied to the magnify views.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(count > 0) {
                        powerUpsViews.magnifyCoinImage.setVisibility(View.INVISIBLE);
                        powerUpsViews.magnifyCoinText.setText(count + "x");
                    } else {
                        powerUpsViews.magnifyCoinImage.setVisibility(View.VISIBLE);
                        powerUpsViews.magnifyCoinText.setText("" + costInCoins);
                    }
                }
            });
        }
    }

    public View getBombButton() {
        return powerUpsViews.bombButton;
    }

    public View getMagnifyButton() {
        return powerUpsViews.magnifyButton;
    }

    public void setPowerUpsVisible(boolean visible) {
        powerUpsViews.setViewsVisible(visible);
    }

    /**
     * Writes the bomb label directly, replacing whatever the last count update showed.
     */
    public void setBombText(String value){
        powerUpsViews.bombCoinText.setText(value);
    }

    public void setPowerUpsListener(PowerUpsListener powerUpsListener){
        this.powerUpsListener = powerUpsListener;
    }

    //Button Clicks
    @Override
    public void onBombClick(){
        // There is no null check here, so setPowerUpsListener must be called before the first
        // click reaches this method.
        powerUpsListener.onBombClick();
    }

    public void setMagnifyText(String value){
        powerUpsViews.magnifyCoinText.setText(value);
    }

    @Override
    public void onMagnifyClick(){
        powerUpsListener.onMagnifyClick();
    }




}
