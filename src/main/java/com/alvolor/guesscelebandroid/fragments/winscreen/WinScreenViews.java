/*
 * Holds references to each view of the win screen layout, bound once by inflateViews; until then
 * every field is null, so it must run before any other method. The fragment reads and animates the
 * public fields directly. It also sets them through the visibility helpers and the three state
 * methods, which pick the title text and answer background. bindButtons wires five buttons to
 * notify methods, and each forwards the click to the ViewActionListener given by setListener. That
 * listener is read at click time, so it only has to be set before the first click.
 */
package com.alvolor.guesscelebandroid.fragments.winscreen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.customviews.KATextView;
import com.alvolor.guesscelebandroid.ui.SoundPlayingButton;

public class WinScreenViews
{
    /**
     * One callback for each clickable button.
     */
    public interface ViewActionListener
    {
        void onInstagramClicked();
        void onTwitterClicked();
        void onWikipediaClicked();
        void onNextClicked();
        void onLeaderboardClicked();
    }

    public View rootView;
    public KATextView titleText;
    public ImageView photoImage;
    public ImageView answerImage;
    public KATextView answerText;

    public ImageView socialsDummy;

    public SoundPlayingButton twitterButton;
    public KATextView twitterText;

    public SoundPlayingButton instagramButton;
    public KATextView instagramText;

    public SoundPlayingButton wikipediaButton;
    public KATextView wikipediaText;

    public KATextView scoreText;
    public KATextView coinsEarnedText;

    public SoundPlayingButton nextButton;
    public KATextView nextText;

    public SoundPlayingButton leaderboardButton;
    public KATextView leaderboardText;

    public View confettiEmitter;

    /**
     * Written by the fragment's showResult and read back by the fragment to choose the sound, the
     * confetti and whether score and coins are shown.
     */
    public WinScreenFragment.WinScreenResult result;

    private ViewActionListener m_Listener;

    public void setListener(ViewActionListener listener) {
        m_Listener = listener;
    }

    public void inflateViews(LayoutInflater inflater, ViewGroup container)
    {
        // Inflated with attachToRoot false, because the fragment returns rootView from
        // onCreateView and the framework attaches it.
        rootView = inflater.inflate(R.layout.fragment_win_screen, container, false);

        // Each findViewById result is cast by the assignment, so a layout id bound to a different
        // view type throws ClassCastException here.
        titleText = rootView.findViewById(R.id.fragment_win_screen_title_textView);
        photoImage = rootView.findViewById(R.id.fragment_win_screen_photo_imageView);
        answerImage = rootView.findViewById(R.id.fragment_win_screen_answer_imageView);
        answerText = rootView.findViewById(R.id.fragment_win_screen_answer_textView);

        socialsDummy = rootView.findViewById(R.id.fragment_win_screen_socials_dummy);

        twitterButton = rootView.findViewById(R.id.fragment_win_screen_twitter_button);
        twitterText = rootView.findViewById(R.id.fragment_win_screen_twitter_textView);

        instagramButton = rootView.findViewById(R.id.fragment_win_screen_instagram_button);
        instagramText = rootView.findViewById(R.id.fragment_win_screen_instagram_textView);
        wikipediaButton = rootView.findViewById(R.id.fragment_win_screen_wikipedia_button);
        wikipediaText = rootView.findViewById(R.id.fragment_win_screen_wikipedia_textView);
        scoreText = rootView.findViewById(R.id.fragment_win_screen_score_textView);
        coinsEarnedText = rootView.findViewById(R.id.fragment_win_screen_coins_earned_textView);
        nextButton = rootView.findViewById(R.id.fragment_win_screen_next_button);
        nextText = rootView.findViewById(R.id.fragment_win_screen_next_textView);
        leaderboardButton = rootView.findViewById(R.id.fragment_win_screen_leaderboard_button);
        leaderboardText = rootView.findViewById(R.id.fragment_win_screen_leaderboard_textView);
        confettiEmitter = rootView.findViewById(R.id.fragment_win_screen_confetti_emitter_view);
    }

    /**
     * INVISIBLE keeps the answer card's space in the layout.
     */
    public void setAnswerHidden(boolean hidden)
    {
        if (hidden) {
            answerImage.setVisibility(View.INVISIBLE);
            answerText.setVisibility(View.INVISIBLE);
        }
        else {
            answerImage.setVisibility(View.VISIBLE);
            answerText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Covers every bound view except socialsDummy. Passing false also undoes GONE set on social
     * buttons in an earlier round, and the next fade-in pass applies it again where needed.
     */
    public void setAllHidden(boolean hidden)
    {
        if (hidden) {
            rootView.setVisibility(View.INVISIBLE);
            titleText.setVisibility(View.INVISIBLE);
            photoImage.setVisibility(View.INVISIBLE);
            answerImage.setVisibility(View.INVISIBLE);
            answerText.setVisibility(View.INVISIBLE);

            twitterButton.setVisibility(View.INVISIBLE);
            twitterText.setVisibility(View.INVISIBLE);

            instagramButton.setVisibility(View.INVISIBLE);
            instagramText.setVisibility(View.INVISIBLE);

            wikipediaButton.setVisibility(View.INVISIBLE);
            wikipediaText.setVisibility(View.INVISIBLE);

            scoreText.setVisibility(View.INVISIBLE);
            coinsEarnedText.setVisibility((View.INVISIBLE));

            nextButton.setVisibility(View.INVISIBLE);
            nextText.setVisibility(View.INVISIBLE);

            leaderboardButton.setVisibility(View.INVISIBLE);
            leaderboardText.setVisibility(View.INVISIBLE);

            confettiEmitter.setVisibility(View.INVISIBLE);
        }
        else {
            rootView.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            photoImage.setVisibility(View.VISIBLE);
            answerImage.setVisibility(View.VISIBLE);
            answerText.setVisibility(View.VISIBLE);

            twitterButton.setVisibility(View.VISIBLE);
            twitterText.setVisibility(View.VISIBLE);

            instagramButton.setVisibility(View.VISIBLE);
            instagramText.setVisibility(View.VISIBLE);

            wikipediaButton.setVisibility(View.VISIBLE);
            wikipediaText.setVisibility(View.VISIBLE);

            scoreText.setVisibility(View.VISIBLE);
            coinsEarnedText.setVisibility((View.VISIBLE));

            nextButton.setVisibility(View.VISIBLE);
            nextText.setVisibility(View.VISIBLE);

            leaderboardButton.setVisibility(View.VISIBLE);
            leaderboardText.setVisibility(View.VISIBLE);

            confettiEmitter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike setAllHidden, only the photo changes.
     */
    public void setPhotoHidden(boolean hidden)
    {
        if (hidden) {
            photoImage.setVisibility(View.INVISIBLE);
        }
        else {
            photoImage.setVisibility(View.VISIBLE);
        }
    }

    public void setRootHidden(boolean hidden)
    {
        if (hidden) {
            rootView.setVisibility(View.INVISIBLE);
        }
        else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves the caller's answer text and uses the plain card background.
     */
    public void showLoseState() {
        titleText.setText("TRY HARDER NEXT ROUND");
        answerImage.setBackgroundResource(R.drawable.button_answers);
    }

    /**
     * Replaces the answer text with a prompt and uses the plain card background.
     */
    public void showTimesUpState() {
        titleText.setText("TIMES UP!");
        answerImage.setBackgroundResource(R.drawable.button_answers);
        answerText.setText("Who’s that celebrity?");
    }

    /**
     * Only the win state uses the correct-answer background.
     */
    public void showWinState() {
        titleText.setText("CONGRATULATIONS");
        answerImage.setBackgroundResource(R.drawable.button_answers_correct);
    }

    /**
     * Must run after inflateViews. Each handler calls a notify method that reads m_Listener only
     * at click time.
     */
    public void bindButtons()
    {
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyTwitter();
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyInstagram();
            }
        });
        wikipediaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyWikipedia();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyNext();
            }
        });
        leaderboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyLeaderboard();
            }
        });

    }

    /**
     * Each notify method forwards to the matching callback with no null check on m_Listener.
     */
    private void notifyInstagram() {
        m_Listener.onInstagramClicked();
    }

    private void notifyTwitter() {
        m_Listener.onTwitterClicked();
    }

    private void notifyNext() {
        m_Listener.onNextClicked();
    }

    private void notifyWikipedia() {
        m_Listener.onWikipediaClicked();
    }

    private void notifyLeaderboard() {
        m_Listener.onLeaderboardClicked();
    }
}
