/*
 * Button that plays a sound effect chosen in layout XML on every performClick, before normal click
 * handling runs.
 */
package com.alvolor.guesscelebandroid.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.alvolor.guesscelebandroid.R;

import app.analytics2.SoundEffect;
import app.analytics2.SoundPlayer;

@SuppressLint("AppCompatCustomView")
public class SoundPlayingButton extends Button {

    /**
     * Sound effect code read from the first attribute of the SoundPlayingButton styleable. It is
     * SoundEffect.UNSET's code when the XML omits it.
     */
    public final int soundType;

    /**
     * The only constructor takes attributes, so the button is built through layout inflation or
     * with an explicit AttributeSet.
     */
    public SoundPlayingButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SoundPlayingButton, 0, 0);

        try {
            soundType = a.getInt(0, SoundEffect.UNSET.getCode());
        } finally {
            // Recycled in finally, so the TypedArray is released even if reading throws.
            a.recycle();
        }
    }

    @Override
    public boolean performClick() {
        // The sound plays before listeners run, and also for programmatic performClick calls.
        playSound();
        return super.performClick();
    }

    /**
     * Protected so subclasses can change or suppress the sound.
     */
    protected void playSound() {
        SoundPlayer.playEffect(soundType);
    }
}
