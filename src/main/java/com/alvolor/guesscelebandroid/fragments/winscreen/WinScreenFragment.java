/*
 * Plays the end-of-round screen in two stages. showResult makes the core views visible, fades the
 * root background toward black, holds the photo at a caller-given point and sizes the answer card.
 * When the fade ends, the result sound plays and every entrance animation starts together: title,
 * answer slide, section fades, photo growth, the next-button pulse and, on a win, confetti. A
 * WinScreenViews holder owns the inflated views and sends each button click back through the
 * ViewActionListener methods here. The animator fields are kept so releaseResources, run from
 * onDestroyView and the next button, can cancel them.
 */
package com.alvolor.guesscelebandroid.fragments.winscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alvolor.guesscelebandroid.R;

import app.analytics2.SoundPlayer;
import app.model.ConfigValues;
import app.support.ConfettiController;
import app.support.DimensionUtils;
import app.support.FontLoader;

/**
 * Shows the end-of-round result: a background fade, then the photo and answer card moves, the
 * title drop, the button fades and, on a win, confetti. Callers must call setPhoto, setAnswer and
 * setListener before showResult or the first click, because the rects, the point and the listener
 * are read without null checks.
 */
public class WinScreenFragment extends Fragment implements WinScreenViews.ViewActionListener
{
    /**
     * Receives the two ways to leave the screen. goToNextRound is called only after
     * releaseResources, while goToLeaderboard is called with the animations still running.
     */
    public interface WinScreenListener
    {
        void goToNextRound();
        void goToLeaderboard();
    }

    /**
     * Chosen by the caller of showResult. Only win plays the success sound and starts confetti,
     * and only timesUp hides the score and coins.
     */
    public enum WinScreenResult
    {
        win,
        lose,
        timesUp
    }

    private WinScreenListener m_Listener;
    /**
     * Created with the fragment, but its view fields stay null until onCreateView inflates the
     * layout, so no setter or animation may run before that.
     */
    private WinScreenViews m_Views = new WinScreenViews();

    /**
     * Kept in fields only so releaseResources can cancel them. m_ScaleAnim is the endlessly
     * repeating pulse on the next button.
     */
    ObjectAnimator m_AnswerImageAnim;
    ObjectAnimator m_AnswerTextAnim;
    ObjectAnimator m_TitleAnim;
    ObjectAnimator m_ScaleAnim;
    ValueAnimator m_BackgroundAnim;

    private ConfettiController m_ConfettiController;

    /**
     * Starts as a fresh ConfigValues so the fade-ins and link handlers always have an object to
     * read, even if setConfigValues is never called.
     */
    private ConfigValues m_CelebrityInfo = new ConfigValues();

    /**
     * m_AnswerRect comes from setAnswer. m_PhotoRect supplies only the photo's size and
     * m_PhotoPosition its top-left, both from setPhoto.
     */
    private Rect m_AnswerRect;
    private Point m_PhotoPosition;
    private Rect m_PhotoRect;

    /**
     * m_ResultDuration times the background fade and the photo hold. m_FadeDuration times every
     * entrance animation and, scaled down, the pulse.
     */
    private final long m_ResultDuration = 1500;
    private final long m_FadeDuration = 1000;
    /**
     * Growth factor used by animateCardToCenter, e.g. a 300x400 photo grows to 360x480.
     */
    private final float m_PhotoAnimationScale = 1.2f;
    private final long titleDelay = 500;

    /**
     * The new values are read only once the background fade ends, so they must be set before then
     * to affect the social buttons, score and coins.
     */
    public void setConfigValues(ConfigValues celebrityInfo)
    {
        m_CelebrityInfo = celebrityInfo;
    }

    /**
     * A new ConfettiController is built on each call, and releaseResources is what releases it
     * later.
     */
    private void initializeState()
    {
        setRootHidden(false);
        setPhotoHidden(false);
        setAnswerHidden(false);

        hideTitle();

        m_ConfettiController = new ConfettiController(getActivity());
    }

    private void hideTitle()
    {
        moveTitleOffscreen();
    }

    /**
     * Runs from onViewCreated, after inflation. Text sizes are given in pixels converted from dp
     * values of 18, 25 and 16.
     */
    private void setupViews(View view)
    {
        m_Views.bindButtons();

        m_Views.answerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPixels(18));
        m_Views.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPixels(25));
        m_Views.nextText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPixels(16));
        m_Views.leaderboardText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPixels(16));
    }

    /**
     * Both lose and timesUp fall through to the lose sound.
     */
    private void trackResult()
    {
        if ( m_Views.result == WinScreenResult.win ) {
            SoundPlayer.playLevelSuccess();
        }
        else
            SoundPlayer.playLevelLose();
    }

    /**
     * Shifts the title up by its own height, e.g. 80 px tall gives translationY -80. Before
     * layout, top and bottom are both 0, so the shift is 0.
     */
    private void moveTitleOffscreen() {
        float height = m_Views.titleText.getBottom() - m_Views.titleText.getTop();
        m_Views.titleText.setTranslationY(height * -1);
    }

    /**
     * Takes answerText's LayoutParams, sizes it to the answer rect and assigns that same object to
     * both views. It then moves both to the rect's top-left, e.g. rect (40,600,680,720) gives
     * 640x120 at translation (40,600).
     */
    private void resizeAnswerViews()
    {
        ViewGroup.LayoutParams imagePos = m_Views.answerText.getLayoutParams();

        imagePos.width  = m_AnswerRect.right - m_AnswerRect.left;
        imagePos.height = m_AnswerRect.bottom - m_AnswerRect.top;

        m_Views.answerImage.setLayoutParams(imagePos);
        m_Views.answerText.setLayoutParams(imagePos);

        m_Views.answerImage.setTranslationX(m_AnswerRect.left);
        m_Views.answerImage.setTranslationY(m_AnswerRect.top);
        m_Views.answerText.setTranslationX(m_AnswerRect.left);
        m_Views.answerText.setTranslationY(m_AnswerRect.top);
    }

    /**
     * The text is shown at once. The rect is used only when showResult sizes the card, and a
     * timesUp result later overwrites the text.
     */
    public void setAnswer(String text, Rect loc) {
        m_Views.answerText.setText(text);
        m_AnswerRect = loc;
    }

    /**
     * Gives the photo the rect's width and height right away through its layout params, while the
     * X/Y animators hold it at the point.
     */
    private void animateCardToPhoto(Rect rect, Point point)
    {
        float destWidth = rect.right - rect.left;
        float destHeight = rect.bottom - rect.top;
        float destX = point.x;
        float destY = point.y;

        DisplayMetrics metrics = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Start and end values are equal, so for the 1500 ms the photo stays fixed at the point
        // rather than moving.
        ObjectAnimator animX = ObjectAnimator.ofFloat(m_Views.photoImage, "X", destX, destX);
        ObjectAnimator animY = ObjectAnimator.ofFloat(m_Views.photoImage, "Y", destY, destY);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animX, animY);
        animSet.setDuration(m_ResultDuration);
        animSet.start();

        ViewGroup.LayoutParams imagePos = m_Views.photoImage.getLayoutParams();
        imagePos.height = (int)destHeight;
        imagePos.width = (int)destWidth;
        m_Views.photoImage.setLayoutParams(imagePos);
    }

    /**
     * The photo and answer must already be set, since their rects are read here without checks.
     */
    public void showResult(WinScreenResult result)
    {
        initializeState();
        animateBackground(true);
        animateCardToPhoto(m_PhotoRect, m_PhotoPosition);

        resizeAnswerViews();

        // Stored after the fade starts, which still works because trackResult and
        // startConfettiIfWon read it only when the fade ends 1500 ms later. The switch sets the
        // title text and the answer card background.
        m_Views.result = result;
        switch (result) {
            case win: {
                m_Views.showWinState();
                break;
            }
            case lose: {
                m_Views.showLoseState();
                break;
            }
            case timesUp: {
                m_Views.showTimesUpState();
                break;
            }
        }
    }

    private void setAnswerHidden(boolean hidden) {
        m_Views.setAnswerHidden(hidden);
    }

    private void setPhotoHidden(boolean hidden) {
        m_Views.setPhotoHidden(hidden);
    }

    private void setRootHidden(boolean hidden) {
        m_Views.setRootHidden(hidden);
    }

    /**
     * Applies to every bound view, including the confetti emitter.
     */
    public void setViewsHidden(boolean hidden) {
        m_Views.setAllHidden(hidden);
    }

    /**
     * photoImage must already be inflated. loc gives only the size, and dest gives the on-screen
     * position used by both photo animations.
     */
    public void setPhoto(int resId, Rect loc, Point dest) {
        m_Views.photoImage.setImageResource(resId);

        m_PhotoRect = loc;
        m_PhotoPosition = dest;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Set before inflation so the click handlers wired later by bindButtons reach this
        // fragment.
        m_Views.setListener(this);
        m_Views.inflateViews(inflater, container);
        return m_Views.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseResources();
    }

    /**
     * Each field is nulled after it is stopped, so a second call, such as onNextClicked followed
     * by onDestroyView, does nothing more.
     */
    public void releaseResources()
    {
        if ( m_ConfettiController != null ) {
            m_ConfettiController.release();
            m_ConfettiController = null;
        }
        // The background fade's listeners go first, so cancelling it does not start the entrance.
        if ( m_BackgroundAnim != null ) {
            m_BackgroundAnim.removeAllListeners();
            m_BackgroundAnim.cancel();
            m_BackgroundAnim = null;
        }
        if ( m_AnswerImageAnim != null ) {
            m_AnswerImageAnim.cancel();
            m_AnswerImageAnim = null;
        }
        if ( m_AnswerTextAnim != null ) {
            m_AnswerTextAnim.cancel();
            m_AnswerTextAnim = null;
        }
        if ( m_TitleAnim != null ) {
            m_TitleAnim.cancel();
            m_TitleAnim = null;
        }

        // Called last because cancelling a running answer-text animator fires its end listener,
        // which starts a new pulse, and this then stops that pulse too.
        resetScaleAnimator();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    @Override
    public void onInstagramClicked() {
        // instagramUser holds the Instagram handle. The app package is tried first; if no activity matches,
        // ActivityNotFoundException falls back to any handler of the same web URL.
        Uri uri = Uri.parse("http://instagram.com/" + m_CelebrityInfo.instagramUser);
        Intent appIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Limits resolution to that one app, so if it is not installed startActivity throws and
        // the catch block takes over.
        appIntent.setPackage("com.instagram.android");

        try {
            startActivity(appIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + m_CelebrityInfo.instagramUser)));
        }
    }

    @Override
    public void onTwitterClicked() {
        // twitterUser holds the Twitter handle, with the same app-then-web fallback.
        Uri uri = Uri.parse("http://twitter.com/" + m_CelebrityInfo.twitterUser);
        Intent appIntent = new Intent(Intent.ACTION_VIEW, uri);

        appIntent.setPackage("com.twitter.android");

        try {
            startActivity(appIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/" + m_CelebrityInfo.twitterUser)));
        }
    }

    @Override
    public void onWikipediaClicked() {
        // wikipediaPage holds the article name, with the same app-then-web fallback.
        Uri uri = Uri.parse("http://wikipedia.org/wiki/" + m_CelebrityInfo.wikipediaPage);
        Intent appIntent = new Intent(Intent.ACTION_VIEW, uri);

        appIntent.setPackage("com.wikipedia.android");

        try {
            startActivity(appIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://wikipedia.org/wiki/" + m_CelebrityInfo.wikipediaPage)));
        }
    }

    @Override
    public void onNextClicked() {
        // Animators and confetti are released before the listener moves on, and m_Listener must
        // have been set with setListener.
        releaseResources();
        // Called after the release, so the next round starts with no animations or confetti left
        // from this one.
        m_Listener.goToNextRound();
    }

    /**
     * With false nothing runs, not even the entrance animations. showResult always passes true.
     */
    private void animateBackground(boolean animateFromTransparent)
    {
        if (!animateFromTransparent) return;

        int colorFrom = getResources().getColor(R.color.mintegral_reward_six_black_transparent);
        int colorTo   = getResources().getColor(R.color.colorBlack);

        // ArgbEvaluator blends each color channel separately, so the root's background moves
        // smoothly from the translucent color to solid black over 1500 ms.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(m_ResultDuration);

        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                m_Views.rootView.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });

        // This is the only place where the second stage starts.
        colorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                trackResult();
                startEntranceAnimations();
            }
        });

        colorAnimation.start();
        // Stored so releaseResources can strip its listeners and cancel it.
        m_BackgroundAnim = colorAnimation;
    }

    /**
     * All views are made visible first, and the fade-ins then set alpha to 0, mark missing socials
     * GONE or hide score and coins. Reversing that order would show those views again.
     */
    private void startEntranceAnimations()
    {
        setViewsHidden(false);

        animateTitleIn();
        animateAnswerIn();

        fadeInAllSections();

        animateCardToCenter();

        startConfettiIfWon();
    }

    /**
     * Both views move to translationY equal to the photo's bottom plus 10, e.g. bottom 900 gives
     * 910. Only the text animator has the end listener, so the follow-up steps run once.
     */
    private void animateAnswerIn()
    {
        //Start animation moving answer from behind photo into position.
        m_AnswerImageAnim = ObjectAnimator.ofFloat(m_Views.answerImage, "translationY", (m_Views.photoImage.getBottom() + 10));
        m_AnswerImageAnim.setDuration(m_FadeDuration);
        m_AnswerImageAnim.start();

        m_AnswerTextAnim = ObjectAnimator.ofFloat(m_Views.answerText, "translationY", (m_Views.photoImage.getBottom() + 10));
        m_AnswerTextAnim.setDuration(m_FadeDuration);
        m_AnswerTextAnim.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animator) {
                applyTitleFont();
                onAnswerAnimationEnd();
                // The pulse starts only after the answer has arrived, not together with the other
                // entrance animations.
                startPulseAnimation();
            }
        });
        m_AnswerTextAnim.start();
    }

    private void applyTitleFont()
    {
        FontLoader.loadTypeface(getContext(), "fonts/BonvenoCF-Light.otf");
    }

    private void onAnswerAnimationEnd() {
    }

    /**
     * Called on every result, so the check here is what limits confetti to wins.
     */
    private void startConfettiIfWon()
    {
        if (m_Views.result != WinScreenResult.win) {
            return;
        }

        m_ConfettiController.start();
        m_ConfettiController.setEmitter(m_Views.confettiEmitter);
    }

    private void animateTitleIn()
    {
        float distanceAbove = 0.6f; //Fraction of the photo's top position at which the title is placed.
        float currentHeight = m_Views.photoImage.getTop();
        // Simplifies to 0.6 × photo top. With top 500 and a title 80 tall: target 300, startY 210,
        // final translationY 290.
        float targetHeight = currentHeight - (currentHeight - currentHeight * distanceAbove);
        float titleSize = m_Views.titleText.getBottom() - m_Views.titleText.getTop();
        float startY = targetHeight - titleSize - 10;

        // Only an end value is given, so the title animates from its current translation, the
        // negative offset set by moveTitleOffscreen.
        m_TitleAnim = ObjectAnimator.ofFloat(m_Views.titleText, "translationY", (startY + titleSize));
        m_TitleAnim.setDuration(m_FadeDuration);
        m_TitleAnim.start();
    }

    private void fadeInAllSections() {
        fadeInTwitter();
        fadeInInstagram();
        fadeInWikipedia();
        animateScore();
        animateCoinsEarned();
        fadeInNextButton();
        fadeInLeaderboard();
    }

    private void fadeInTwitter()
    {
        // A null or "-" handle hides both the button and its label as GONE, so they take no space,
        // and skips the fade.
        if ( m_CelebrityInfo.twitterUser == null || m_CelebrityInfo.twitterUser.equals("-")) {
            m_Views.twitterButton.setVisibility(View.GONE);
            m_Views.twitterText.setVisibility(View.GONE);
            return;
        }

        m_Views.twitterButton.setAlpha(0.0f);
        m_Views.twitterText.setAlpha(0.0f);

        // animate() returns the same animator for each view, so setListener(null) clears any
        // listener left there by earlier calls.
        m_Views.twitterButton.animate().alpha(1.0f).setDuration(m_FadeDuration).setListener(null);
        m_Views.twitterText.animate().alpha(1.0f).setDuration(m_FadeDuration).setListener(null);
    }

    private void fadeInInstagram()
    {
        // Same absent-value rule and fade as for Twitter.
        if ( m_CelebrityInfo.instagramUser == null || m_CelebrityInfo.instagramUser.equals("-")) {
            m_Views.instagramButton.setVisibility(View.GONE);
            m_Views.instagramText.setVisibility(View.GONE);
            return;
        }

        m_Views.instagramButton.setAlpha(0.0f);
        m_Views.instagramText.setAlpha(0.0f);

        m_Views.instagramButton.animate().alpha(1.0f).setDuration(m_FadeDuration).setListener(null);
        m_Views.instagramText.animate().alpha(1.0f).setDuration(m_FadeDuration).setListener(null);
    }

    private void fadeInWikipedia()
    {
        // Same absent-value rule and fade as for Twitter.
        if ( m_CelebrityInfo.wikipediaPage == null || m_CelebrityInfo.wikipediaPage.equals("-")) {
            m_Views.wikipediaButton.setVisibility(View.GONE);
            m_Views.wikipediaText.setVisibility(View.GONE);
            return;
        }

        m_Views.wikipediaButton.setAlpha(0.0f);
        m_Views.wikipediaText.setAlpha(0.0f);

        m_Views.wikipediaButton.animate().alpha(1.0f).setDuration(m_FadeDuration).setListener(null);
        m_Views.wikipediaText.animate().alpha(1.0f).setDuration(m_FadeDuration).setListener(null);
    }

    private void animateScore() {
        // INVISIBLE, unlike GONE, keeps the score's space in the layout.
        if (m_Views.result == WinScreenResult.timesUp) {
            m_Views.scoreText.setVisibility(View.INVISIBLE);
            return;
        }

        // The value is cast to int, so a fractional score loses its fraction, e.g. 87.9 shows as
        // "SCORE 87".
        m_Views.scoreText.setText("SCORE " + (int) m_CelebrityInfo.score);
        m_Views.scoreText.setVisibility(View.VISIBLE);
        m_Views.scoreText.setAlpha(0.0f);

        m_Views.scoreText.animate().alpha(1.0f).setDuration(m_FadeDuration).setListener(null);
    }

    private void animateCoinsEarned() {
        if (m_Views.result == WinScreenResult.timesUp) {
            m_Views.coinsEarnedText.setVisibility(View.INVISIBLE);
            return;
        }

        // e.g. 25 coins shows as "+25 COINS".
        m_Views.coinsEarnedText.setText("+" + m_CelebrityInfo.coins + " COINS");
        m_Views.coinsEarnedText.setVisibility(View.VISIBLE);
        m_Views.coinsEarnedText.setAlpha(0.0f);

        m_Views.coinsEarnedText.animate().alpha(1.0f).setDuration(m_FadeDuration).setListener(null);
    }

    private void startPulseAnimation()
    {
        m_ScaleAnim = ObjectAnimator.ofPropertyValuesHolder(
                m_Views.nextButton,
                PropertyValuesHolder.ofFloat("scaleX", 1.1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.1f));

        // 1000 × 31 / 100 gives 310 ms. With REVERSE and INFINITE repeats, the button goes from
        // 1.0 to 1.1 and back every 620 ms until resetScaleAnimator stops it.
        m_ScaleAnim.setDuration(m_FadeDuration * 31 / 100);
        m_ScaleAnim.setRepeatCount(ObjectAnimator.INFINITE);
        m_ScaleAnim.setRepeatMode(ObjectAnimator.REVERSE);
        m_ScaleAnim.start();
    }

    /**
     * After the pulse stops, a zero-duration animator started and ended at once puts scaleX and
     * scaleY back to 1, so the button is not left partly scaled.
     */
    private void resetScaleAnimator()
    {
        if (m_ScaleAnim == null) return;

        m_ScaleAnim.end();
        m_ScaleAnim.cancel();

        ObjectAnimator resetAnim = ObjectAnimator.ofPropertyValuesHolder(
                m_Views.nextButton,
                PropertyValuesHolder.ofFloat("scaleX", 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f));
        resetAnim.setDuration(0);
        resetAnim.start();
        resetAnim.end();
        resetAnim.cancel();
        m_ScaleAnim = null;
    }

    private void fadeInNextButton()
    {
        m_Views.nextButton.setAlpha(0.0f);
        m_Views.nextText.setAlpha(0.0f);

        m_Views.nextButton.animate().alpha(1.0f).setDuration(m_FadeDuration).setListener(null);
        m_Views.nextText.animate().alpha(1.0f).setDuration(m_FadeDuration).setListener(null);
    }

    private void fadeInLeaderboard()
    {
        m_Views.leaderboardButton.setAlpha(0.0f);
        m_Views.leaderboardText.setAlpha(0.0f);

        m_Views.leaderboardButton.animate().alpha(1.0f).setDuration(m_FadeDuration).setListener(null);
        m_Views.leaderboardText.animate().alpha(1.0f).setDuration(m_FadeDuration).setListener(null);

    }

    /**
     * Grows the photo by m_PhotoAnimationScale while centering it horizontally on the display and
     * keeping its bottom edge in place. Example: display 1080 wide, photo 300x400 at (100,500)
     * becomes 360x480 with X 360 and Y 420, so the bottom stays at 900.
     */
    private void animateCardToCenter()
    {
        float destWidth  = m_PhotoRect.right - m_PhotoRect.left;
        float destHeight = m_PhotoRect.bottom - m_PhotoRect.top;
        float destX      = m_PhotoPosition.x;
        float destY      = m_PhotoPosition.y;

        DisplayMetrics metrics = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float deviceWidth = metrics.widthPixels;

        float scaledWidth = destWidth * m_PhotoAnimationScale;
        float scaledHeight = destHeight * m_PhotoAnimationScale;

        ValueAnimator widthAnim = ValueAnimator.ofInt((int)destWidth, (int)scaledWidth);
        // Width and height are written to the layout params on every frame, which triggers a new
        // layout each time.
        widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) widthAnim.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = m_Views.photoImage.getLayoutParams();
                layoutParams.width = value.intValue();
                m_Views.photoImage.setLayoutParams(layoutParams);
            }
        });

        ValueAnimator heightAnim = ValueAnimator.ofInt((int)destHeight, (int)scaledHeight);
        heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) heightAnim.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = m_Views.photoImage.getLayoutParams();
                layoutParams.height = value.intValue();
                m_Views.photoImage.setLayoutParams(layoutParams);
            }
        });

        // Centers against the full display width, which matches the parent only if the parent
        // spans the display.
        float newX = (deviceWidth * 0.5f) - (scaledWidth * 0.5f);
        // Moves up by the added height so the bottom edge stays at destY + destHeight.
        float newY = (destY - (scaledHeight - destHeight));

        ObjectAnimator animX = ObjectAnimator.ofFloat(m_Views.photoImage, "X", destX, newX);
        ObjectAnimator animY = ObjectAnimator.ofFloat(m_Views.photoImage, "Y", destY, newY);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(widthAnim, heightAnim, animX, animY);
        animSet.setDuration(m_FadeDuration);
        animSet.start();
    }

    /**
     * Must be set before the next or leaderboard button is clicked, since both call it without a
     * null check.
     */
    public void setListener(WinScreenListener listener) {
        m_Listener = listener;
    }

    @Override
    public void onLeaderboardClicked() {
        // m_Listener must already be set by setListener.
        m_Listener.goToLeaderboard();
    }
}
