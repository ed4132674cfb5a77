/*
 * A sound-playing button for one answer choice that remembers whether it has been marked wrong and
 * switches to a different background when it is. The label and explosion image are separate views
 * handed in through setters, and the button only toggles their visibility; until they are set,
 * reset skips them.
 */
package com.alvolor.guesscelebandroid.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.ui.SoundPlayingButton;

public class ChoiceButton extends SoundPlayingButton
{
    private boolean incorrect = false;
    private TextView choiceButtonTextView;
    private ImageView choiceBombExplosionView;

    public ChoiceButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Returns the button to its unanswered look: clears the flag, restores the normal background,
     * shows the button and its label, and takes the explosion image out of layout.
     */
    public void reset()
    {
        incorrect = false;
        setBackgroundResource(R.drawable.button_answers);
        this.setVisibility(View.VISIBLE);

        if(choiceButtonTextView != null)
        {
            choiceButtonTextView.setVisibility(View.VISIBLE);
        }
        if(choiceBombExplosionView != null)
        {
            choiceBombExplosionView.setVisibility(View.GONE);
        }
    }

    public void markIncorrect()
    {
        incorrect = true;
        setBackgroundResource(R.drawable.button_answers_incorrect);
    }

    public boolean isIncorrect()
    {
        return incorrect;
    }

    public ImageView getChoiceBombExplosionView() {
        return choiceBombExplosionView;
    }

    public TextView getChoiceButtonTextView() {
        return choiceButtonTextView;
    }

    public void setChoiceBombExplosionView(ImageView choiceBombExplosionView) {
        this.choiceBombExplosionView = choiceBombExplosionView;
    }

    public void setChoiceButtonTextView(TextView choiceButtonTextView) {
        this.choiceButtonTextView = choiceButtonTextView;
    }
}
