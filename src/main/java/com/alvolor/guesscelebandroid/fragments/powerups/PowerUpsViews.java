/*
 * Holds the views of the power-ups layout as public fields, so the owning fragment reads and
 * changes them directly. createViews inflates the layout and fills every field, so setViewsVisible
 * and bindClickListeners work only after it has run. Clicks on the two buttons are forwarded to
 * the single PowerUpClickListener given to setListener.
 */
package com.alvolor.guesscelebandroid.fragments.powerups;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.customviews.KATextView;
import com.alvolor.guesscelebandroid.ui.SoundPlayingButton;

public class PowerUpsViews {

    public interface PowerUpClickListener{
        void onBombClick();
        void onMagnifyClick();
    }

    /**
     * Not null-checked when a click arrives, so it must be set before the first click.
     */
    private PowerUpClickListener listener;

    public View rootView;
    public SoundPlayingButton bombButton;
    public ImageView bombIcon;
    public ImageView bombCoinImage;
    public KATextView bombCoinText;

    public SoundPlayingButton magnifyButton;
    public ImageView magnifyIcon;
    public ImageView magnifyCoinImage;
    public KATextView magnifyCoinText;

    public void createViews(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching to container, because the owning fragment returns rootView
        // from onCreateView for the framework to attach.
        rootView = inflater.inflate(R.layout.fragment_powerups, container, false);

        bombButton = (SoundPlayingButton)rootView.findViewById(R.id.fragment_powerUps_bomb_bg_button);
        bombIcon = rootView.findViewById(R.id.fragment_powerUps_bomb_icon_imageView);
        bombCoinImage = rootView.findViewById(R.id.fragment_powerUps_bomb_coin_imageView);
        bombCoinText = rootView.findViewById(R.id.fragment_powerUps_bomb_coin_textView);

        magnifyButton = (SoundPlayingButton)rootView.findViewById(R.id.fragment_powerUps_magnify_bg_button);
        magnifyIcon = rootView.findViewById(R.id.fragment_powerUps_magnify_icon_imageView);
        magnifyCoinImage = rootView.findViewById(R.id.fragment_powerUps_magnify_coin_imageView);
        magnifyCoinText = rootView.findViewById(R.id.fragment_powerUps_magnify_coin_textView);
    }

    /**
     * Sets the root and each of the eight child views to the same state. INVISIBLE keeps their
     * layout space.
     */
    public void setViewsVisible(boolean visible){
        if (visible){
            rootView.setVisibility(View.VISIBLE);
            bombButton.setVisibility(View.VISIBLE);
            bombIcon.setVisibility(View.VISIBLE);
            bombCoinImage.setVisibility(View.VISIBLE);
            bombCoinText.setVisibility(View.VISIBLE);

            magnifyButton.setVisibility(View.VISIBLE);
            magnifyIcon.setVisibility(View.VISIBLE);
            magnifyCoinImage.setVisibility(View.VISIBLE);
            magnifyCoinText.setVisibility(View.VISIBLE);
        }else{
            rootView.setVisibility(View.INVISIBLE);
            bombButton.setVisibility(View.INVISIBLE);
            bombIcon.setVisibility(View.INVISIBLE);
            bombCoinImage.setVisibility(View.INVISIBLE);
            bombCoinText.setVisibility(View.INVISIBLE);

            magnifyButton.setVisibility(View.INVISIBLE);
            magnifyIcon.setVisibility(View.INVISIBLE);
            magnifyCoinImage.setVisibility(View.INVISIBLE);
            magnifyCoinText.setVisibility(View.INVISIBLE);
        }

    }

    public void bindClickListeners(){
        // Each click handler calls a private forwarder that reads listener at click time, so
        // setListener can also be called after binding.
        bombButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBombClicked();
            }
        });
        magnifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMagnifyClicked();
            }
        });
    }


    private void onBombClicked(){
        listener.onBombClick();
    }
    private void onMagnifyClicked(){
        listener.onMagnifyClick();
    }

    public void setListener(PowerUpClickListener listener){
        this.listener = listener;
    }
}
