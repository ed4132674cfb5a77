/*
 * Runs the four answer buttons of a puzzle round. onCreateView binds each button to its label and
 * explosion image and fixes their order. setDeck writes the text of token i onto button i and
 * installs one shared click handler; it passes the first tapped label to the AnswerChecker and
 * ignores later taps until resetClickLock reopens the gate. The checker reports back through
 * onCorrect and onIncorrect, which update the buttons and notify a ChoicesListener. showBombs
 * marks and animates wrong buttons as a hint, and resetRound clears the answer and restores every
 * button.
 */
package com.alvolor.guesscelebandroid.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Deck;
import app.model.Token;
import app.support.ConfettiLauncher;
import app.support.DimensionUtils;
import app.timer.AnswerChecker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.customviews.ChoiceButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class PuzzleChoicesFragment extends androidx.fragment.app.Fragment implements AnswerChecker.ResultListener
{
    //region Interface
    public interface ChoicesListener
    {
        void onAlreadyIncorrect();
        void onAllButOneIncorrect(boolean allButOneIncorrect);
        void onCorrectChoice(Token correctToken);
    }
    //endregion

    //region Variables
    private ChoicesListener choicesListener;
    /**
     * Receives each tapped answer and judges it. setChoices sets this field and also registers
     * this fragment for the checker's results.
     */
    private AnswerChecker presenter;
    private ArrayList<ChoiceButton> choiceButtons;

    /**
     * Gate for the shared click handler: once it is true, taps are dropped until resetClickLock
     * clears it. resetRound does not clear it.
     */
    private AtomicBoolean clickPending = new AtomicBoolean(false);
    //endregion

    //region Helper
    private boolean isAllButOneIncorrect()
    {
        int numberIncorrect = 0;
        for (ChoiceButton choiceButton : choiceButtons)
        {
            if (choiceButton.isIncorrect())
            {
                numberIncorrect++;
            }
        }
        // True when exactly one button is still unmarked; with four buttons, three marked gives 3
        // == 4 - 1.
        return numberIncorrect == choiceButtons.size() - 1;
    }

    public void refreshChoices()
    {
        for (ChoiceButton choiceButton : choiceButtons)
        {
            choiceButton.reset();
        }
    }
    //endregion

    //region LifeCycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_choices, container, false);

        choiceButtons = new ArrayList<ChoiceButton>();

        ChoiceButton choice1Button = (ChoiceButton) view.findViewById(R.id.fragment_choices_button_1);
        ChoiceButton choice2Button = (ChoiceButton) view.findViewById(R.id.fragment_choices_button_2);
        ChoiceButton choice3Button = (ChoiceButton) view.findViewById(R.id.fragment_choices_button_3);
        ChoiceButton choice4Button = (ChoiceButton) view.findViewById(R.id.fragment_choices_button_4);

        TextView choice1TextView = (TextView) view.findViewById(R.id.choices_button_1_text);
        TextView choice2TextView = (TextView) view.findViewById(R.id.choices_button_2_text);
        TextView choice3TextView = (TextView) view.findViewById(R.id.choices_button_3_text);
        TextView choice4TextView = (TextView) view.findViewById(R.id.choices_button_4_text);

        choice1TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.getScaledSize(18));
        choice2TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.getScaledSize(18));
        choice3TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.getScaledSize(18));
        choice4TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.getScaledSize(18));

        ImageView bombExplosion1 = (ImageView) view.findViewById(R.id.choice_1_bomb_explosion);
        ImageView bombExplosion2 = (ImageView) view.findViewById(R.id.choice_2_bomb_explosion);
        ImageView bombExplosion3 = (ImageView) view.findViewById(R.id.choice_3_bomb_explosion);
        ImageView bombExplosion4 = (ImageView) view.findViewById(R.id.choice_4_bomb_explosion);

        choice1Button.setChoiceButtonTextView(choice1TextView);
        choice2Button.setChoiceButtonTextView(choice2TextView);
        choice3Button.setChoiceButtonTextView(choice3TextView);
        choice4Button.setChoiceButtonTextView(choice4TextView);

        choice1Button.setChoiceBombExplosionView(bombExplosion1);
        choice2Button.setChoiceBombExplosionView(bombExplosion2);
        choice3Button.setChoiceBombExplosionView(bombExplosion3);
        choice4Button.setChoiceBombExplosionView(bombExplosion4);

        // List order must match deck token order, because setDeck gives token i to button i.
        choiceButtons.add(choice1Button);
        choiceButtons.add(choice2Button);
        choiceButtons.add(choice3Button);
        choiceButtons.add(choice4Button);

        return view;
    }

    @Override
    public void onPause()
    {
        // When the fragment pauses, explosion images of marked buttons leave the layout, but the
        // marks themselves stay.
        for (ChoiceButton choiceButton : choiceButtons)
        {
            if(choiceButton.isIncorrect())
            {
                choiceButton.getChoiceBombExplosionView().setVisibility(View.GONE);
            }
        }

        super.onPause();
    }
    //endregion

    //region Public
    public void disableChoices()
    {
        for (ChoiceButton choiceButton : choiceButtons)
        {
            // Neither refreshChoices nor ChoiceButton.reset enables the buttons again.
            choiceButton.setEnabled(false);
        }
    }

    public ChoiceButton findCorrectChoice() {
        ChoiceButton correctButton = null;
        for (int i = 0; i < choiceButtons.size(); i++)
        {
            ChoiceButton choiceButton = choiceButtons.get(i);
            // Asks the checker about each label in list order and returns the first button it
            // accepts, or null if it accepts none.
            if (presenter.checkAnswer(choiceButton.getChoiceButtonTextView().getText().toString())) {
                correctButton = choiceButton;
                break;
            }
        }
        return correctButton;
    }

    public int countIncorrect()
    {
        int incorrectCount = 0;
        for (ChoiceButton choiceButton : choiceButtons)
        {
            if (choiceButton.isIncorrect())
            {
                incorrectCount++;
            }
        }

        return incorrectCount;
    }

    public void showBombs(int numberToExplode)
    {
        // Randomly walk the choices from either end
        Random random = new Random();
        // A coin flip picks the end to start from, so when fewer bombs are asked for than there
        // are wrong answers, the ones that explode can differ between calls.
        boolean isReversed = random.nextBoolean();

        // If the list is flipped here, it is flipped back below, so the order setDeck relies
        // on is kept.
        if(!isReversed)
        {
            Collections.reverse(choiceButtons);
        }

        for(int i = 0; i < choiceButtons.size(); i++)
        {
            ChoiceButton choiceButton = choiceButtons.get(i);

            String text = choiceButton.getChoiceButtonTextView().getText().toString();
            // Only buttons whose text the checker rejects are candidates, so the accepted answer
            // is never exploded.
            if (!presenter.checkAnswer(text))
            {
                choiceButton = choiceButtons.get(i);
                // Buttons that are already marked are skipped and do not count toward
                // numberToExplode.
                if(choiceButton.isIncorrect())
                {
                    continue;
                }

                choiceButton.markIncorrect();

                // The button is hidden but keeps its space, its label leaves the layout, and the
                // explosion image takes its place.
                choiceButton.setVisibility(View.INVISIBLE);
                choiceButton.getChoiceButtonTextView().setVisibility(View.GONE);
                choiceButton.getChoiceBombExplosionView().setVisibility(View.VISIBLE);

                Glide.with(this).asGif().load(R.drawable.bomb_explosion_animated).addListener(new RequestListener<GifDrawable>()
                {
                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        GifDrawable animatedDrawable = resource;
                        // Plays the explosion once; returning false lets Glide go on to put the
                        // drawable into the target view.
                        animatedDrawable.setLoopCount(1);

                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).into(choiceButton.getChoiceBombExplosionView());

                numberToExplode--;
            }

            // The loop stops once the count reaches exactly zero. For example, asking for 2 among
            // three unmarked wrong buttons explodes the first two met in walk order and leaves the
            // third.
            if(numberToExplode == 0)
            {
                break;
            }
        }

        if(!isReversed)
        {
            Collections.reverse(choiceButtons);
        }
    }

    public void resetRound()
    {
        // Clears the checker's pending answer and then restores all buttons; the click lock is
        // left as it was.
        presenter.setAnswer(null);
        refreshChoices();
    }
    //endregion

    //region AnswerChecker.ResultListener
    @Override
    public void onCorrect(Token correctToken)
    {
        // Finds the winning button by checking each label again, then launches green confetti from
        // it before telling the listener.
        ChoiceButton correctButton = findCorrectChoice();

        ConfettiLauncher.launch(getActivity(), correctButton, 12, R.drawable.confetti_green);

        if (this.choicesListener != null)
        {
            this.choicesListener.onCorrectChoice(correctToken);
        }
    }
    //endregion

    //region Setter

    public void setChoices(AnswerChecker presenter, Deck deck)
    {
        // Stores the checker, registers this fragment for its results, then gives it the deck;
        // labelling the buttons is left to this fragment's own setDeck.
        this.presenter = presenter;
        this.presenter.setListener(this);
        this.presenter.setDeck(deck);
    }

    @Override
    public void onIncorrect(String choiceValue)
    {
        // Finds the first button whose label equals the rejected value. If that button is already
        // marked and a listener is set, only onAlreadyIncorrect is sent. Otherwise the button is
        // marked and the listener hears whether just one button remains unmarked. A value that
        // matches no button still triggers that report.
        int index = 0;
        while (index < choiceButtons.size()) {
            if (choiceButtons.get(index).getChoiceButtonTextView().getText().equals(choiceValue))
            {
                if (choiceButtons.get(index).isIncorrect()) {
                    if (choicesListener != null) {
                        choicesListener.onAlreadyIncorrect();
                        return;
                    }
                }
                choiceButtons.get(index).markIncorrect();
                break;
            }
            index++;
        }
        if (choicesListener != null)
        {
            choicesListener.onAllButOneIncorrect(this.isAllButOneIncorrect());
        }
    }

    public void setDeck(Deck deck)
    {
        // Needs exactly one token per button, which is four with this layout; a deck of any other
        // size leaves the labels and click handlers unchanged.
        if (choiceButtons.size() != deck.getSize())
        {
            return;
        }

        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clicks arrive on the UI thread, so the first tap sets the flag before any later
                // tap is handled. Later taps return here until resetClickLock.
                if (clickPending.get())
                {
                    return;
                }
                clickPending.set(true);
                onChoiceClicked(v);
            }
        };

        for (int index = 0; index < deck.getSize(); index++)
        {
            String answerText = deck.getToken(index).getValue();
            ChoiceButton choiceButton = choiceButtons.get(index);
            choiceButton.getChoiceButtonTextView().setText(answerText);
            choiceButton.setOnClickListener(onClickListener);
        }
    }

    private void onChoiceClicked(View view)
    {
        ChoiceButton clickedButton = (ChoiceButton)view;
        // The label text is the answer, and the checker's verdict comes back through onCorrect or
        // onIncorrect.
        String choice = clickedButton.getChoiceButtonTextView().getText().toString();
        presenter.setAnswer(choice);
    }

    public void resetClickLock()
    {
        clickPending.set(false);
    }

    public void setListener(ChoicesListener choicesListener) {
        this.choicesListener = choicesListener;
    }
    //endregion
}
