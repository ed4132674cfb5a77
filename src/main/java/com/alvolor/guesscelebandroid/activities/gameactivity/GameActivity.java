/*
 * Runs the game screen: it loads a level into the puzzle frame and choice views, reacts to
 * answers, power-ups and the timer through fragment listener callbacks, and ends each level
 * through finishLevel, which leads to the rate-me dialog, the game-complete dialog or the win
 * screen. Moving on goes through goToNextRound, which either shows an interstitial whose close or
 * failure callback loads the next level, or loads it at once and then picks the next dialog. One
 * game loop taken from GameController is suspended and unsuspended by the menu, store, pause,
 * tutorial, ad and lifecycle paths, and each resume path first checks whether another of them
 * still holds it. Level progress is saved on stop and at level end and restored through
 * pendingProgress on the next start. Event-bus listeners are registered in onCreate and removed in
 * onDestroy, and dialog listeners are bound again after the activity is recreated.
 */
package com.alvolor.guesscelebandroid.activities.gameactivity;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import aboutus.AboutUsDialog;
import ads.limit.AdManager;
import ads.limit.AdProvider;
import ads.AdRecord;
import ads.PendingVideoReward;
import ads.PopupResult;
import appupdate.AppUpdateDialog;
import billing.BillingService;
import app.game2.GameController;
import com.alvolor.guesscelebandroid.customviews.ObservableAlertBuilder;
import eventbus.EventBus;
import eventbus.EventListener;
import app.event.AppForegroundEvent;
import app.event.PurchaseFlowFinishEvent;
import app.event.PurchasedNoAdsEvent;
import app.event.PushNotificationReceivedEvent;
import app.event.RateMeEvent;
import app.event.RedeemCreditsSuccessEvent;
import app.event.RedeemSkipToLevelEvent;
import app.event.ShareInitiatedEvent;
import app.event.ShowTutorialEvent;
import app.event.UpdateCoinsEvent;
import app.event.UpdateUserCoinsEvent;
import app.game.AnalyticsTracker;
import app.game.FeatureFlags;
import app.game.GameLoop;
import game.GameServicesManager;
import app.game.InterstitialAdManager;
import game.LeaderboardHelper;
import app.game.LevelManager;
import game.LevelResultTracker;
import app.game.NotifRewardManager;
import app.game.PowerUpManager;
import app.game.ProgressManager;
import app.game.PurchaseRewardManager;
import app.game.RateMeManager;
import app.game.ScoreManager;
import app.game.StoreManager;
import app.game.UserManager;
import app.game.VideoAdManager;
import gamecomplete.GameCompleteDialog;
import app.gameui.GameScreenViews;
import app.puzzle.LevelInfo;
import app.puzzle.SavedProgress;
import app.model.BlurSequence;
import app.model.ConfigValues;
import app.model.Deck;
import app.model.PushRewardData;
import app.model.Token;
import app.popup.PausePopup;
import app.popup.PushNotificationPopup;
import app.popup.ResetGamePopup;
import app.popup.StorePopup;
import app.popup.TutorialPopup;
import rateme.RateMeDialog;
import app.analytics2.SoundPlayer;
import app.store.StoreItem;
import support.ActivityResultHandler;
import app.support.AdDisplayController;
import app.support.ConfettiLauncher;
import app.support.DimensionUtils;
import app.support.RatioScaler;
import app.support.ResourceHelper;
import app.support.ScaleHelper;
import app.support.StoragePermissionHelper;
import support.TextFormatter;
import update.UpdateConfig;
import app.util.BrowserLauncher;
import app.util.DelayedTimer;
import app.util.Logger;
import app.util.StringUtils;

import com.alvolor.guesscelebandroid.Application;
import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.activities.SplashActivity;
import com.alvolor.guesscelebandroid.activities.shareactivity.ShareActivity;
import com.alvolor.guesscelebandroid.fragments.BannerAdsHolderFragment;
import com.alvolor.guesscelebandroid.fragments.MenuFragment;
import com.alvolor.guesscelebandroid.fragments.PuzzleChoicesFragment;
import com.alvolor.guesscelebandroid.fragments.PuzzleFrameFragment;
import com.alvolor.guesscelebandroid.fragments.ToolbarFragment;
import com.alvolor.guesscelebandroid.fragments.powerups.PowerUpsFragment;
import com.alvolor.guesscelebandroid.fragments.winscreen.WinScreenFragment;

import com.alvolor.sharedlibs.core.UserDefaults;

import java.net.URLDecoder;

import org.json.JSONException;

/**
 * Implements the listener interfaces of its fragments, popups and ad managers, so they all call
 * back into this one activity; the reattach methods restore those links for dialogs the fragment
 * manager recreates.
 */
public class GameActivity extends FragmentActivity implements
        RateMeDialog.RateMeListener,
        PuzzleChoicesFragment.ChoicesListener,
        PuzzleFrameFragment.PuzzleFrameListener,
        PausePopup.PauseListener,
        PowerUpsFragment.PowerUpsListener,
        ToolbarFragment.ToolbarListener,
        TutorialPopup.TutorialListener,
        WinScreenFragment.WinScreenListener,
        BannerAdsHolderFragment.AdClickListener,
        AnalyticsTracker.AnalyticsListener,
        VideoAdManager.PendingRewardListener,
        InterstitialAdManager.InterstitialCallback,
        StorePopup.StoreListener,
        PushNotificationPopup.PushNotificationListener,
        AppUpdateDialog.AppUpdateListener, GameCompleteDialog.GameCompleteListener, AboutUsDialog.AboutUsListener, ResetGamePopup.ResetGameListener {

    /**
     * Holds the child fragments and views; usable only after bindViews in onCreate has filled it.
     */
    private GameScreenViews ui = new GameScreenViews();

    /**
     * Taken from GameController, so its suspended, stopped and resumed state is shared beyond this
     * activity instance; set by initGameLoop in onCreate before any view callback can use it.
     */
    private GameLoop gameLoop;

    /**
     * Level on screen; null before the first load and after resetGameState, which makes
     * resolveCurrentLevel pick saved progress or the first level.
     */
    private LevelInfo currentLevel;
    /**
     * Set only by resolveCurrentLevel from saved progress and consumed once by the next loadLevel,
     * which clears it.
     */
    private SavedProgress pendingProgress;

    /**
     * Set by applyPendingRewards when a push reward carries coins; applyPendingCoinReward then
     * shows the award dialog instead of adding the coins silently, and clears it.
     */
    private boolean showCoinReward = false;
    /**
     * Keeps pauseGame from opening a second pause dialog; cleared only by onResumeFromPause and
     * set again by reattachPauseDialog when a restored pause dialog exists.
     */
    private boolean pauseDialogShown = false;
    /**
     * True from showLevelEnd onward; saved in onSaveInstanceState so that a recreated activity
     * calls gameLoop.resume in onCreate before starting the level, after which it is reset to
     * false.
     */
    private boolean onLevelCompleteScreen = false;

    private MenuFragment menuFragment;
    /**
     * Guards showMenu against a second open; onPause, onResume, onNo and the back dialog read it
     * to leave the game suspended while the menu is out.
     */
    private boolean menuOpen = false;
    /**
     * Root of the play area, slid sideways together with the menu view by showMenu and hideMenu.
     */
    private View gameScreenView;

    /**
     * One-shot flag set by goToLeaderboard and cleared by the next foreground event.
     */
    private boolean ignoreForegroundEvent;
    /**
     * Copy of the stored isFirstLaunch value as read by checkFirstLaunch; false means the tutorial
     * prompt has not been answered yet.
     */
    private boolean isFirstLaunch;
    /**
     * Wrong answers in the current level, reset by loadLevel; each new count is passed to
     * ScoreManager.computeReducedScore to size the time penalty.
     */
    private int mistakeCount;

    /**
     * Set by onPuzzleFailed and passed to canUseWithLevel when the magnify button state is
     * recomputed; reset by loadLevel.
     */
    private boolean powerUpUsed;

    /**
     * Timer of the pending process exit started by exitApp; set to null when the user came back
     * before it fired.
     */
    private DelayedTimer killAppTimer;

    /**
     * Static so the exit timer's callback sees the value set by any later onCreate or onResume;
     * exitApp sets it false, and the timer exits the process only if it is still false when it
     * fires.
     */
    protected static boolean isAppActive = true;

    /**
     * Both this and noBannerAdsButton stay null when the layout has no banner fragment, in which
     * case hideNoAdsBanner changes nothing.
     */
    protected BannerAdsHolderFragment bannerAdsHolder;
    protected Button noBannerAdsButton;

    /**
     * Set by onResetGame; resetGameState dismisses and drops gameCompleteDialog only while this is
     * true.
     */
    private boolean dialogOpen;
    /**
     * Non-null from showGameCompleteDialog until resetGameState, so the completion dialog is built
     * at most once per game.
     */
    private GameCompleteDialog gameCompleteDialog;

    /**
     * Read from the config key interstitialAdsInitialLevel, falling back to 3 when the key is
     * missing or not an int, and handed to InterstitialAdManager.setRequiredLevel.
     */
    int interstitialAdsInitialLevel;

    /**
     * Taken from GameController in onCreate, after the dialogs are reattached and before
     * startLevel can reach finishLevel.
     */
    protected RateMeManager rateMeManager;

    /** The finished level's result while the rate-me dialog is up; the win screen shows it after. */
    private WinScreenFragment.WinScreenResult pendingResult;

    /**
     * A restored store popup still points at the destroyed activity; rebinding lets its close
     * callback reach this instance. The tag must match the one showStoreDialog uses.
     */
    private void reattachStoreDialog() {
        StorePopup popup = (StorePopup) findDialog("store");
        if(popup != null) {
            popup.setListener(this);
        }
    }

    /**
     * Runs the end-of-level bookkeeping before the win screen is drawn: the next level's starting
     * state is saved, the interstitial puzzle counter grows and the level is marked completed,
     * then the photo and correct answer are placed using the frame's puzzle bounds and pixel
     * center. Coins earned here only become pending coins and reach the balance through
     * claimPendingCoins or applyPendingCoinReward.
     */
    private void showWinScreen(WinScreenFragment.WinScreenResult result) {
        // Saved first so that a stop while the win screen is up, where onStop skips saving, later
        // resumes at the following level.
        saveCurrentLevelState();

        // increase puzzle count
        InterstitialAdManager.incrementPuzzleCount();

        // save current score as complete level
        UserManager.getInstance().addCompletedLevel(currentLevel.id);

        ui.setPlayUiHidden(true);
        ui.setWinScreenVisible(true);

        Rect rect = ui.puzzleFrame.getPuzzleBounds();
        Point pixelCenter = ui.puzzleFrame.getPixelCenter();
        ui.winScreen.setPhoto(ResourceHelper.getDrawableId(this, currentLevel.imageName), rect, pixelCenter);

        // The answer text is read from the choice button that findCorrectChoice returns, so the
        // win screen shows exactly the label the player saw.
        String correctTokenText = ui.puzzleChoices.findCorrectChoice().getChoiceButtonTextView().getText().toString();
        ui.winScreen.setAnswer(correctTokenText, ui.getPuzzleBounds());

        ConfigValues configValues = new ConfigValues();
        configValues.twitterUser = currentLevel.twitterUser;
        configValues.instagramUser = currentLevel.instagramUser;
        configValues.wikipediaPage = currentLevel.wikipediaPage;

        // On time-up no score is added or submitted, and coins keeps the ConfigValues default.
        // Otherwise elapsed time is truncated to int for both the rule lookup and the score.
        if (result != WinScreenFragment.WinScreenResult.timesUp) {
            // Example: a computed value of 87.6 is kept as 87.6 in configValues.score, while the
            // rule lookup and addScore both receive 87.
            configValues.score = getElapsedTime();
            configValues.coins = ScoreManager.getRuleValue((int) configValues.score);

            ScoreManager.addScore((int) configValues.score);
            // The leaderboard receives the running total from ScoreManager, not just this level's
            // score.
            LeaderboardHelper.submitScore(ScoreManager.getScore(), this, GameServicesManager.getLeaderboardId());
        }

        LevelResultTracker.getInstance().trackLevelResult(currentLevel.id, configValues.coins, result);
        ui.winScreen.setConfigValues(configValues);
        ui.winScreen.showResult(result);

        // add coins
        UserManager.getInstance().addPendingCoins(configValues.coins);
    }

    /**
     * Marking the dialog as shown keeps a pause tap after recreation from stacking a second pause
     * dialog on the restored one.
     */
    private void reattachPauseDialog() {
        PausePopup popup = (PausePopup) findDialog("pause");
        if(popup != null) {
            popup.setListener(this);
            pauseDialogShown = true;
        }
    }

    private void reattachPushNotificationDialog() {
        PushNotificationPopup popup = (PushNotificationPopup) findDialog("push notification dialog");
        if(popup != null) {
            popup.setListener(this);
        }
    }

    /**
     * Without rebinding, the restored rate-me dialog's accept or decline would not reach
     * onRateMeAccepted or onRateMeDeclined, and the parked result would never reach the win
     * screen.
     */
    private void reattachRateMeDialog() {
        RateMeDialog dialog = (RateMeDialog) findDialog("DIALOG_RATE_ME");
        if(dialog != null) {
            dialog.setListener(this);
        }
    }

    /**
     * Chooses at most one follow-up after a level loads: the app-update dialog first, then the
     * push-notification prompt when the scheduler allows it for the completed-level count,
     * otherwise the game loop's tick is scheduled. In all three cases an interstitial is requested
     * and the no-ads banner is hidden for buyers.
     */
    private void showNextDialog() {
        if (shouldCheckAppUpdate()) {
            showAppUpdateDialog();
        } else if (GameController.getInstance().getNotificationPopupScheduler().shouldShow(UserManager.getInstance().getCompletedLevelCount())) {
            showPushNotificationDialog();
        } else {
            gameLoop.scheduleTick();
        }

        InterstitialAdManager.getInstance().requestInterstitial();

        if (UserManager.getInstance().hasPurchasedNoAds()) {
            hideNoAdsBanner();
        }
    }

    private void reattachResetGameDialog() {
        ResetGamePopup dialog = (ResetGamePopup) findDialog("reset_game");
        if(dialog != null) {
            dialog.setListener(this);
        }
    }

    /**
     * Shows the reward dialog for redeemed credits with the event's data.
     */
    private EventListener<RedeemCreditsSuccessEvent> redeemCreditsListener = new EventListener<RedeemCreditsSuccessEvent>() {
        @Override
        public void onEvent(RedeemCreditsSuccessEvent event) {
            PurchaseRewardManager.getInstance().showRewardDialog(event.getData(), GameActivity.this);
        }
    };

    /**
     * Pushes the free counts and current prices to both power-up buttons; prices change with
     * half-price mode, so this runs after every use, reward, reset and level load.
     */
    private void refreshPowerUpCounts() {
        int bombPrice = PowerUpManager.getInstance().getPrice(PowerUpManager.PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_BOMB);
        int magnifyPrice = PowerUpManager.getInstance().getPrice(PowerUpManager.PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_MAGNIFY);
        ui.powerUps.updateBombCount(UserManager.getInstance().getFreeBombs(), bombPrice);
        ui.powerUps.updateMagnifyCount(UserManager.getInstance().getFreeClarify(), magnifyPrice);
    }

    /**
     * Each foreground event counts as multitasking for the interstitial frequency, and an
     * interstitial is shown when the manager allows it and no video ad is on screen; the ad
     * session then starts, except on the ignored leaderboard return, which returns before it.
     */
    private EventListener<AppForegroundEvent> appForegroundListener = new EventListener<AppForegroundEvent>() {
        @Override
        public void onEvent(AppForegroundEvent event) {
            // Set by goToLeaderboard so that returning from the leaderboard is not counted as
            // multitasking. It covers one foreground event only.
            if(ignoreForegroundEvent) {
                ignoreForegroundEvent = false;
                return;
            }

            InterstitialAdManager.incrementMultitaskCount();

            if(InterstitialAdManager.canShowAfterMultitask() && !VideoAdManager.getInstance().adPresented) {
                // show interstitial for multitasking
                GameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAdOfType(AdRecord.AD_TYPE_MULTITASK);
                    }
                });
            }

            startAdSession();
        }
    };

    /**
     * Grants at most one queued push reward per call, and only while the loop is not suspended;
     * further rewards wait for the next call from onResume, onResumeFromPause or a push event. The
     * reward is claimed, its bombs, clarify uses and coins are added, and only then is it removed
     * from the queue.
     */
    private void applyPendingRewards() {
        if(gameLoop.isSuspended()) {
            return;
        }

        PushRewardData reward = NotifRewardManager.getFirstReward();
        if(reward == null) {
            return;
        }

        // claim_reward_notif
        NotifRewardManager.claimReward(reward);

        // add free bomb
        if(reward.hasFreeBomb()) {
            UserManager.getInstance().addFreeBombs(reward.getFreeBomb());
        }

        // add free clarify
        if(reward.hasFreeClarify()) {
            UserManager.getInstance().addFreeClarify(reward.getFreeClarify());
        }

        // store number of coins to be rewarded
        if(reward.getCoinReward() > 0) {
            UserManager.getInstance().addPendingCoins(reward.getCoinReward());
            // Saved at once because the coins sit in the pending balance until
            // applyPendingCoinReward collects them.
            UserManager.getInstance().save();

            // flag for coin award
            showCoinReward = true;
        }

        NotifRewardManager.removeReward(reward);
        refreshPowerUpCounts();
    }

    /**
     * Decides how a started level opens. With the stored flag still false the tutorial prompt
     * shows; with it true the game opens paused with the pause dialog, unless the loop is already
     * stopped or a popup is queued, in which case showNextDialog runs and the method returns
     * early, as showNextDialog itself requests the interstitial and hides the no-ads banner.
     */
    private void checkFirstLaunch() {
        // check if first launch
        isFirstLaunch = UserDefaults.getBooleanOrDefault("isFirstLaunch", false);
        if(!isFirstLaunch)
        {
            // show tutorial
            showTutorialDialog();
        }
        else if(gameLoop.isStopped() || GameController.getInstance().getPopupQueue().hasPendingPopup()) {
            // game already stopped or store busy -- don't pause but go to the next dialog
            showNextDialog();
            return;
        }
        else
        {
            pauseGame();
        }

        InterstitialAdManager.getInstance().requestInterstitial();

        if (UserManager.getInstance().hasPurchasedNoAds()) {
            hideNoAdsBanner();
        }

    }

    /**
     * The menu slides away without unsuspending, and the loop is suspended only when the slide
     * ends, just before the tutorial popup is shown.
     */
    private EventListener<ShowTutorialEvent> tutorialListener = new EventListener<ShowTutorialEvent>() {
        @Override
        public void onEvent(ShowTutorialEvent event) {
            hideMenu(false, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    gameLoop.suspend();
                    showTutorial();
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
            });
        }
    };

    /**
     * Refreshes the toolbar coin text and shows the purchase thanks for the event's data.
     */
    private EventListener<UpdateCoinsEvent> updateCoinsListener = new EventListener<UpdateCoinsEvent>() {
        @Override
        public void onEvent(UpdateCoinsEvent event) {
            ui.toolbar.updateLevelText(true);

            StoreManager.getInstance().showPurchaseThanks(GameActivity.this, event.getData());
        }
    };

    /**
     * A missing storage permission triggers a request and stops here; onRequestPermissionsResult
     * posts a fresh ShareInitiatedEvent once it is granted, which re-enters this listener. With
     * storage mounted the share screen receives the level id, pixelation, remaining time and total
     * transition time; otherwise an error alert is shown.
     */
    private EventListener<ShareInitiatedEvent> shareListener = new EventListener<ShareInitiatedEvent>() {
        @Override
        public void onEvent(ShareInitiatedEvent event) {
            if (!StoragePermissionHelper.hasStoragePermission(GameActivity.this)) {
                StoragePermissionHelper.requestStoragePermission(GameActivity.this);
                return;
            }

            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                Intent i = new Intent(GameActivity.this, ShareActivity.class);
                i.putExtra("currentLevel", currentLevel.id);
                i.putExtra("pixelationValue", getPixelationValue());
                i.putExtra("remainingTime", getRemainingTime());
                i.putExtra("totalTimeForTransitions", getTransitionTime());

                startActivity(i);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            } else {
                AlertDialog.Builder adb = new AlertDialog.Builder(GameActivity.this);
                adb.setTitle("Error");
                adb.setMessage("No storage detected.");
                adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                adb.show();
            }

        }
    };

    private EventListener<UpdateUserCoinsEvent> updateUserCoinsListener = new EventListener<UpdateUserCoinsEvent>() {
        @Override
        public void onEvent(UpdateUserCoinsEvent event) {
            // update coins
            ui.toolbar.updateLevelText(true);
        }
    };

    /**
     * Ends the suspension taken when the store was opened by onIapClick or onOpenStore.
     */
    private EventListener<PurchaseFlowFinishEvent> purchaseFinishListener = new EventListener<PurchaseFlowFinishEvent>() {
        @Override
        public void onEvent(PurchaseFlowFinishEvent event) {
            // resume
            gameLoop.unsuspend();
        }
    };

    /**
     * Besides hiding the banner, marks the user as an in-app buyer and saves that.
     */
    protected EventListener<PurchasedNoAdsEvent> purchasedNoAdsListener = new EventListener<PurchasedNoAdsEvent>() {
        @Override
        public void onEvent(PurchasedNoAdsEvent event) {
            hideNoAdsBanner();
            UserManager.getInstance().setIsIapUser(true);
            UserManager.getInstance().save();
        }
    };

    /**
     * Both calls run on the UI thread in this order, so a coin reward found by applyPendingRewards
     * is shown by applyPendingCoinReward in the same pass.
     */
    protected EventListener<PushNotificationReceivedEvent> pushNotificationListener = new EventListener<PushNotificationReceivedEvent>() {
        @Override
        public void onEvent(PushNotificationReceivedEvent event) {
            GameActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyPendingRewards();
                    applyPendingCoinReward();
                }
            });
        }
    };

    /**
     * The event's data is a level id. The loop is stopped first; an unknown id only unsuspends and
     * leaves the current level in place, while a known one resumes the loop, loads that level and
     * unsuspends.
     */
    private EventListener<RedeemSkipToLevelEvent> skipToLevelListener = new EventListener<RedeemSkipToLevelEvent>() {
        @Override
        public void onEvent(RedeemSkipToLevelEvent event) {
            GameActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gameLoop.stop();
                    LevelInfo level = LevelManager.findLevelById(event.getData());

                    if (level == null) {
                        gameLoop.unsuspend();
                        return;
                    }

                    // resume for loading the level
                    gameLoop.resume();

                    // load and unsuspend
                    loadLevel(level);
                    gameLoop.unsuspend();
                }
            });
        }
    };

    private void initGameLoop() {
        gameLoop = GameController.getInstance().getGameLoop();
    }

    /**
     * Used by onStop, which skips saving the current puzzle while the win screen is showing.
     */
    private boolean isWinScreenShown() {
        return ui.winScreen.getView().isShown();
    }

    /**
     * Example: after a wrong answer turns half price on, a bomb removes 1 choice; otherwise it
     * removes 2.
     */
    private int getChoicesToExplode() {
        return PowerUpManager.getInstance().getHalfPrice() ? 1 : 2;
    }

    private float getPixelationValue() {
        return ui.puzzleFrame.getPixelationLevel();
    }

    /**
     * Passes the frame's remaining seconds through RatioScaler together with the blur sequence's
     * total time and the 150 scale that loadLevel calls timePerLevel; a negative result becomes 0.
     * The value is the level score on the win screen and the time stored with saved progress.
     */
    private float getElapsedTime() {
        float remainingSeconds = ui.puzzleFrame.getRemainingSeconds();
        float elapsed = RatioScaler.scaleByRatioAgain(remainingSeconds, getTransitionTime(), 150);
        if(elapsed < 0) {
            return 0;
        }

        return elapsed;
    }

    /**
     * Maps getElapsedTime back onto the transition-time scale for the share screen.
     */
    private float getRemainingTime() {
        return RatioScaler.scaleByRatio(getElapsedTime(), 150, getTransitionTime());
    }

    /**
     * Total time of the current blur sequence, the scale that loadLevel, getElapsedTime and the
     * wrong-answer penalty convert against.
     */
    private float getTransitionTime() {
        return GameController.getInstance().getTransitionManager().getBlurSequence().getTotalTime();
    }

    private void resumeGameTimer() {
        gameLoop.unsuspend();
    }

    /**
     * First blur amount of the sequence, used as the starting pixelation of a fresh level and when
     * saving the next level.
     */
    private float getBaseTime() {
        return GameController.getInstance().getTransitionManager().getBlurSequence().getFirstBlurAmount();
    }

    /**
     * Adds the dialog through a fragment transaction unless it is already added or the activity is
     * finishing. commit throws IllegalStateException once instance state has been saved; that case
     * is caught and printed, and the dialog is then not shown.
     */
    protected void showFragmentDialog(DialogFragment fragment, String tag) {
        if(fragment.isAdded()) {
            return;
        }

        if(isFinishing()) {
            return;
        }

        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(fragment, tag);
            ft.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refuses with the insufficient-funds dialog when the bomb cannot be used; otherwise removes
     * getChoicesToExplode choices, charges through PowerUpManager.use, and refreshes the toolbar
     * with the infinity sign for unlimited-coin buyers or the coin count for others.
     */
    private void applyBombPowerUp() {
        if(!PowerUpManager.getInstance().canUse(PowerUpManager.PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_BOMB)) {
            PowerUpManager.getInstance().showInsufficientFundsDialog(this);
            return;
        }

        ui.puzzleChoices.showBombs(getChoicesToExplode());
        PowerUpManager.getInstance().use(PowerUpManager.PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_BOMB);

        if (UserManager.getInstance().hasPurchasedUnlimitedCoins()) {
            ui.toolbar.setIapText("\u221e");
        } else {
            ui.toolbar.setIapText(String.valueOf(UserManager.getInstance().getCoinCount()));
        }
    }

    /**
     * Same check, charge and toolbar flow as applyBombPowerUp, with a white flash on the puzzle
     * frame, its size passed through ScaleHelper, in place of removing choices.
     */
    private void applyMagnifyPowerUp() {
        if(!PowerUpManager.getInstance().canUse(PowerUpManager.PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_MAGNIFY)) {
            PowerUpManager.getInstance().showInsufficientFundsDialog(this);
            return;
        }

        ui.puzzleFrame.flashWhiteImage(ScaleHelper.applyScale(20));
        PowerUpManager.getInstance().use(PowerUpManager.PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_MAGNIFY);

        if (UserManager.getInstance().hasPurchasedUnlimitedCoins()) {
            ui.toolbar.setIapText("\u221e");
        } else {
            ui.toolbar.setIapText(String.valueOf(UserManager.getInstance().getCoinCount()));
        }
    }

    private void pauseGame() {
        gameLoop.suspend();

        // pauseDialogShown is cleared only in onResumeFromPause, so repeated pause taps suspend
        // again but open a single dialog.
        if(!pauseDialogShown) {
            pauseDialogShown = true;
            showPauseDialog(false);
        }
    }



    /**
     * Reached through onPuzzleFinished when the frame's timer runs out; the answer checker loses
     * its listener before the loop stops, then the level ends with the timesUp result, which adds
     * no score.
     */
    private void onTimeUp() {
        gameLoop.getAnswerChecker().setListener(null);
        gameLoop.stop();
        finishLevel(WinScreenFragment.WinScreenResult.timesUp);
    }

    /**
     * Restarts play after a reset: first launch is marked finished in GameController, a
     * game-complete dialog opened through onResetGame is dismissed, and currentLevel is cleared so
     * startLevel picks saved progress if any, else the first level, and then runs
     * checkFirstLaunch.
     */
    private void resetGameState() {
        GameController.getInstance().finishFirstLaunch();

        if(dialogOpen) {
            dialogOpen = false;
            gameCompleteDialog.dismiss();
            gameCompleteDialog = null;
        }

        // cleanup game session and restart level
        currentLevel = null;

        // reset level number
        ui.toolbar.refreshLevel(false);

        // resume game
        gameLoop.resume();

        // show playfield
        ui.setPlayUiHidden(false);
        ui.setWinScreenVisible(true);

        startLevel();
        refreshPowerUpCounts();
    }

    /**
     * Stores the current level with its present pixelation and getElapsedTime, so loadLevel can
     * rebuild the same state later through pendingProgress.
     */
    private void saveLevelProgress() {
        float pixelation = ui.puzzleFrame.getPixelationLevel();
        ProgressManager.save(new SavedProgress(currentLevel.id, pixelation, getElapsedTime()));
    }

    /**
     * On the last level the current state is kept, as there is no next level; otherwise the next
     * level is saved with the base blur and the full 150, the same values loadLevel uses for a
     * fresh level.
     */
    private void saveCurrentLevelState() {
        if(LevelManager.isLastLevel(currentLevel)) {
            // save current level and progress
            saveLevelProgress();
            return;
        }

        // save next level
        LevelInfo nextLevel = LevelManager.nextLevel(currentLevel);
        ProgressManager.save(new SavedProgress(nextLevel.id, getBaseTime(), 150));
    }

    /**
     * Returns the level to load: the one after currentLevel; null, with the game-complete dialog,
     * when currentLevel is the last; and with no currentLevel, the saved level or else the first
     * one.
     */
    private LevelInfo resolveCurrentLevel() {
        LevelInfo level = currentLevel;
        if (level != null) {
            if (LevelManager.isLastLevel(level)) {
                showGameCompleteDialog();
                return null;
            }

            return currentLevel = LevelManager.nextLevel(currentLevel);
        }

        // continue from saved progress if there is one
        if (ProgressManager.hasProgress()) {
            // The saved entry also becomes pendingProgress, so loadLevel restores its pixelation
            // and remaining time instead of starting fresh.
            currentLevel = LevelManager.findLevelById((pendingProgress = ProgressManager.getProgress()).id);
        } else {
            currentLevel = LevelManager.getFirstLevel();
        }

        return currentLevel;
    }

    /**
     * Loads the resolved level, then lets checkFirstLaunch choose between tutorial prompt, pause
     * dialog and next dialog; used at activity start and after a reset.
     */
    private void startLevel() {
        LevelInfo level = resolveCurrentLevel();
        loadLevel(level);

        // check first launch
        checkFirstLaunch();
    }

    /**
     * Hands this activity to GameServicesManager and connects, so leaderboard display and score
     * submission have a connection to use.
     */
    private void initAds() {
        GameServicesManager.setActivity(GameActivity.this);
        GameServicesManager.connect();
        GameServicesManager.refreshState();
    }

    /**
     * Gives the toolbar its level number and coin text, then shows the play views, refreshes
     * power-up counts and hides the win screen's views. Example: a level id of "4" shows as level
     * 5, and with no level yet it shows 0; a non-numeric id makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void initToolbar() {
        ui.toolbar.setLevelProvider(new ToolbarFragment.LevelProvider() {
            @Override
            public int getLevelNumber() {
                if(currentLevel == null) {
                    return 0;
                }

                return Integer.parseInt(currentLevel.id) + 1;
            }

            @Override
            public String getLevelName() {
                if (UserManager.getInstance().hasPurchasedUnlimitedCoins()) {
                    return "\u221e";
                }

                return String.valueOf(UserManager.getInstance().getCoinCount());
            }
        });

        ui.toolbar.refreshLevel(false);
        ui.setPlayUiHidden(false);

        refreshPowerUpCounts();
        ui.winScreen.setViewsHidden(true);
    }

    /**
     * Connects the pause button and each child fragment's listener to this activity; must run
     * after bindViews has filled ui.
     */
    private void initListeners() {
        ui.pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseGame();
            }
        });

        ui.powerUps.setPowerUpsListener(GameActivity.this);
        ui.toolbar.setToolbarListener(GameActivity.this);
        ui.puzzleFrame.setFrameListener(GameActivity.this);
        ui.puzzleChoices.setListener(GameActivity.this);
        ui.winScreen.setListener(this);
    }

    /**
     * Marks the dialog optional when the analytics update type is Optional; any other type gets
     * the non-optional form.
     */
    private void showAppUpdateDialog() {
        AppUpdateDialog dialog = new AppUpdateDialog();
        dialog.setOptional(GameController.getInstance().getAnalytics().getUpdateType() == UpdateConfig.UpdateType.Optional);

        if (!dialog.isShown()) {
            dialog.setListener(this);
        }

        showFragmentDialog(dialog, "DIALOG_APP_UPDATE");
    }

    /**
     * Branches the end of a level: the last level shows its result and the game-complete dialog;
     * otherwise, if the rate-me manager wants its popup, the result is parked in pendingResult and
     * the win screen waits for the dialog's answer; otherwise the win screen shows at once.
     */
    private void finishLevel(WinScreenFragment.WinScreenResult result) {
        if (LevelManager.isLastLevel(currentLevel)) {
            // The last level's result is shown and kept too; the dialog comes over it.
            showLevelEnd(result);
            showGameCompleteDialog();
        } else if (rateMeManager.shouldShowPopup()) {
            pendingResult = result;
            rateMeManager.recordPopupShown(this);
            showRateMeDialog();
        } else {
            showLevelEnd(result);
        }
    }

    /**
     * Skips when a dialog already exists, when the market launcher is disabled, or when the level
     * is not the last; the win sound plays only when the dialog is actually created.
     */
    private void showGameCompleteDialog() {
        if (gameCompleteDialog != null) return;
        if (!GameController.getInstance().getMarketLauncher().getEnabled()) return;
        if (!LevelManager.isLastLevel(currentLevel)) return;
        SoundPlayer.playGameWin();

        gameCompleteDialog = new GameCompleteDialog();
        gameCompleteDialog.setListener(this);
        showFragmentDialog(gameCompleteDialog, "DIALOG_GAME_COMPLETE");
    }

    private void showPauseDialog(boolean firstLaunch) {
        PausePopup dialog = PausePopup.newInstance(firstLaunch);
        dialog.setListener(this);
        showFragmentDialog(dialog, "pause");
    }

    private void showStoreDialog() {
        StorePopup popup = new StorePopup();
        popup.setListener(this);
        showFragmentDialog(popup, "store");
    }

    /**
     * The flag is set before the screen is built, so any instance-state save from here on records
     * the completion screen.
     */
    private void showLevelEnd(WinScreenFragment.WinScreenResult result) {
        onLevelCompleteScreen = true;
        showWinScreen(result);
    }

    /**
     * Suspends the loop and slides both the play area and the menu by the menu's width; the
     * overlay button catches taps outside the menu and closes it with unsuspend.
     */
    private void showMenu() {
        if(menuOpen) {
            return;
        }

        menuOpen = true;
        gameLoop.suspend();
        ui.overlayButton.setVisibility(View.VISIBLE);
        ui.overlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideMenu(true, null);
            }
        });

        final View menuView = menuFragment.getView();
        menuView.setVisibility(View.VISIBLE);

        ConfettiLauncher.slideView(gameScreenView, menuView.getWidth(), null);
        ConfettiLauncher.slideView(menuView, menuView.getWidth(), null);
    }

    /**
     * unsuspend is false when the caller keeps the game held, as the tutorial event does; the
     * given listener follows the play area's slide, while the menu view is hidden when its own
     * slide ends.
     */
    public void hideMenu(boolean unsuspend, Animator.AnimatorListener animatorListener) {
        if(unsuspend) {
            gameLoop.unsuspend();
        }

        menuOpen = false;
        ui.overlayButton.setVisibility(View.INVISIBLE);
        ui.overlayButton.setOnClickListener(null);

        final View menuView = menuFragment.getView();
        ConfettiLauncher.slideView(gameScreenView, 0, animatorListener);
        ConfettiLauncher.slideView(menuView, 0, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) { }

            @Override
            public void onAnimationEnd(Animator animator) {
                menuView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) { }

            @Override
            public void onAnimationRepeat(Animator animator) { }
        });
    }

    /**
     * Opens the reset confirmation; onYes then runs resetGameState, which dismisses the
     * game-complete dialog because of the flag set here.
     */
    @Override
    public void onResetGame() {
        showResetGameDialog();

        // remember that the game complete dialog is open
        dialogOpen = true;
    }

    /**
     * Both rate-me answers end with the win screen for the result parked by finishLevel.
     */
    @Override
    public void onRateMeAccepted() {
        rateMeManager.openRatePage(this);
        showLevelEnd(pendingResult);
    }

    /**
     * The default store address is replaced by the URL-decoded rateMeURL from the game config; any
     * exception, such as a missing key, keeps the default. The result is sanitized and given the
     * market scheme, with the web address passed as the second option.
     */
    @Override
    public void onRateApp() {

        String url = "https://play.google.com/store/apps/details?id=com.alvolor.guesscelebandroid";
        try {
            url = URLDecoder.decode(
                    GameController.getInstance().getAdSettings().gameConfig.getString("rateMeURL"),
                    "UTF-8");
        } catch (Exception e) {

        }

        BrowserLauncher.openUrl(this, "market://" + StringUtils.sanitize(url),
                "https://play.google.com/store/apps/details?id=com.alvolor.guesscelebandroid");
    }

    /**
     * Suspends before the store opens; onStoreClosed or the purchase-finish event unsuspends.
     */
    @Override
    public void onIapClick() {
        gameLoop.suspend();
        showStoreDialog();
    }

    @Override
    public void onStoreClosed(boolean closed) {
        resumeGameTimer();
    }

    @Override
    public void onDismissed() {
        resumeGameTimer();
    }

    /**
     * Clearing the flag lets the next pause tap open a dialog again; rewards are applied after
     * unsuspending because applyPendingRewards does nothing while the loop is suspended.
     */
    @Override
    public void onResumeFromPause() {
        pauseDialogShown = false;
        resumeGameTimer();
        applyPendingRewards();
        applyPendingCoinReward();
    }

    @Override
    public void onCorrectChoice(Token token) {
        // Stopping first makes onPause and onResume leave the controller alone while the win flow
        // runs. The answer checker's listener is cleared before the level is finished.
        gameLoop.stop();
        gameLoop.getAnswerChecker().setListener(null);
        gameLoop.getPixelateTimer().finish();
        finishLevel(WinScreenFragment.WinScreenResult.win);
        SoundPlayer.playAnswerCorrect();
    }

    @Override
    public void onRateMeDeclined() {
        rateMeManager.postPopupClosed();
        showLevelEnd(pendingResult);
    }

    @Override
    public void onYes() {
        // the restarted game shows, not the menu over it
        if (menuOpen) hideMenu(false, null);
        resetGameState();
    }

    /**
     * Running out of puzzle time is handled as time-up.
     */
    @Override
    public void onPuzzleFinished() {
        onTimeUp();
    }

    @Override
    public void onMenuClick() {
        showMenu();
    }

    @Override
    public void onNo() {
        // the menu keeps the game suspended until hideMenu
        if (menuOpen) return;
        resumeGameTimer();
    }

    /**
     * The flag is set before leaving for the leaderboard, so the next foreground event neither
     * counts as multitasking nor shows an interstitial. Without a connection, the leaderboard
     * opens only from the connection callback.
     */
    @Override
    public void goToLeaderboard() {
        ignoreForegroundEvent = true;

        // show the leaderboard
        if (!GameServicesManager.isConnected()) {
            final GameActivity activity = this;

            GameServicesManager.requestConnection(new GameServicesManager.ConnectionCallback() {
                @Override
                public void onConnected() {
                    LeaderboardHelper.showLeaderboard(activity, GameServicesManager.getLeaderboardId());
                }
            });
        } else {
            LeaderboardHelper.showLeaderboard(this, GameServicesManager.getLeaderboardId());
        }
    }

    @Override
    public void onPopupResult(PopupResult result) {

        boolean yesClicked = result.value;
    }

    /**
     * After a failed puzzle the magnify button is off, and powerUpUsed feeds canUseWithLevel on
     * the next wrong answer.
     */
    @Override
    public void onPuzzleFailed() {
        ui.powerUps.setMagnifyEnabled(false);
        powerUpUsed = true;
    }

    /**
     * Handles a wrong choice: the counter grows, ScoreManager gives a reduced score for it on the
     * 150 scale, which is converted to transition time and truncated to long before the frame
     * applies it with a flash. Half price is turned on and both buttons are recomputed from the
     * incorrect choices left, then a shake runs and the next step waits for it to end.
     */
    @Override
    public void onAllButOneIncorrect(boolean isLastAttempt) {
        SoundPlayer.playAnswerWrong();

        // subtract time for wrong answer
        mistakeCount++;
        int reducedScore = ScoreManager.computeReducedScore(mistakeCount, 150);
        float timeAmount = RatioScaler.scaleByRatio(reducedScore, 150, getTransitionTime());
        ui.puzzleFrame.updateTimeAndFlash((long)timeAmount);

        // setup half price of power-ups
        PowerUpManager.getInstance().setHalfPrice(true);
        // Half price is switched on at the first wrong answer; it also makes getChoicesToExplode return
        // 1 instead of 2 for the next bomb.
        ui.powerUps.setBombText(PowerUpManager.getInstance().getPrice(PowerUpManager.PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_BOMB) + "");

        // update button availability
        ui.powerUps.setBombEnabled(!PowerUpManager.getInstance().canUseBomb(ui.puzzleChoices.countIncorrect()));
        ui.powerUps.setMagnifyEnabled(!PowerUpManager.getInstance().canUseWithLevel(ui.puzzleChoices.countIncorrect(), powerUpUsed));

        // trigger wrong animation
        Animation animation = AnimationUtils.loadAnimation(GameActivity.this, R.anim.anim_shake);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The last wrong attempt ends the level only after the shake finishes. Otherwise
                // the answer checker restarts and the choices unlock for another try.
                if(isLastAttempt) {
                    gameLoop.stop();
                    gameLoop.getAnswerChecker().setListener(null);
                    gameLoop.getPixelateTimer().finish();
                    finishLevel(WinScreenFragment.WinScreenResult.lose);
                    return;
                }

                gameLoop.getAnswerChecker().start();
                ui.puzzleChoices.resetClickLock();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        ui.rootView.startAnimation(animation);
    }

    /**
     * A tap on a choice already marked wrong adds no penalty: only the shake runs, then checking
     * restarts and the choices unlock.
     */
    @Override
    public void onAlreadyIncorrect() {
        // Trigger wrong animation
        Animation animation = AnimationUtils.loadAnimation(GameActivity.this, R.anim.anim_shake);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gameLoop.getAnswerChecker().start();
                ui.puzzleChoices.resetClickLock();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        ui.rootView.startAnimation(animation);
    }

    @Override
    public void onMagnifyClick() {
        // magnify
        applyMagnifyPowerUp();
        refreshPowerUpCounts();
    }

    /**
     * After one bomb the button stays disabled for the rest of the level; loadLevel turns it back
     * on.
     */
    @Override
    public void onBombClick() {
        if (!PowerUpManager.getInstance().canUse(PowerUpManager.PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_BOMB)) {
            PowerUpManager.getInstance().showInsufficientFundsDialog(this);
            return;
        }

        applyBombPowerUp();
        ui.powerUps.setBombEnabled(false);
        refreshPowerUpCounts();
    }

    /**
     * Collects the win's pending coins first. When an interstitial may show after a puzzle,
     * loading waits for onAdClosed or onAdFailed with the puzzle type; otherwise the loop resumes,
     * the play views return, the next level loads and showNextDialog picks a follow-up.
     */
    @Override
    public void goToNextRound() {
        claimPendingCoins();

        if (InterstitialAdManager.canShowAfterPuzzle()) {
            showAdOfType(AdRecord.AD_TYPE_PUZZLE);
        } else {
            gameLoop.resume();
            ui.setPlayUiHidden(false);
            ui.setWinScreenVisible(true);
            loadLevel(resolveCurrentLevel());
            refreshPowerUpCounts();
            showNextDialog();
        }
    }

    /**
     * Posted to the UI thread and acting only on puzzle-type ads, it repeats goToNextRound's
     * loading steps so the game goes on even when the ad could not be shown.
     */
    @Override
    public void onAdFailed(AdRecord adRecord) {
        if(adRecord.type.equals(AdRecord.AD_TYPE_PUZZLE)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gameLoop.resume();
                    ui.setPlayUiHidden(false);
                    ui.setWinScreenVisible(true);
                    loadLevel(resolveCurrentLevel());
                    refreshPowerUpCounts();

                    showNextDialog();
                }
            });
        }
    }

    /**
     * Moves pending coins to the balance and refreshes the toolbar; with none pending it does
     * nothing.
     */
    private void claimPendingCoins() {
        if(UserManager.getInstance().getPendingCoins() == 0) {
            return;
        }

        // claim coins
        UserManager.getInstance().collectPendingCoins();
        ui.toolbar.updateLevelText(true);
    }

    /**
     * Same steps as onAdFailed once a puzzle-type ad closes; other ad types leave the game as it
     * is.
     */
    @Override
    public void onAdClosed(AdProvider adProvider, AdRecord adRecord) {
        if(adRecord.type.equals(AdRecord.AD_TYPE_PUZZLE)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gameLoop.resume();
                    ui.setPlayUiHidden(false);
                    ui.setWinScreenVisible(true);
                    loadLevel(resolveCurrentLevel());
                    refreshPowerUpCounts();

                    showNextDialog();
                }
            });
        }
    }

    protected void showAdOfType(String adType) {
        InterstitialAdManager.showAd(adType);
    }

    /**
     * A null reward grants nothing but still unsuspends the game the store held.
     */
    @Override
    public void onVideoRewardEarned(PendingVideoReward pendingVideoReward) {
        if (pendingVideoReward != null) {
            UserManager.getInstance().addCoins(pendingVideoReward.coins);
            UserManager.getInstance().save();
        }

        ui.toolbar.updateLevelText(true);

        // resume game
        gameLoop.unsuspend();
    }

    @Override
    public void onVideoRewardDeclined(PendingVideoReward pendingVideoReward) {
        // No reward (no video, or not watched to the end): the game the store suspended goes on.
        gameLoop.unsuspend();
    }

    public void startAdSession() {
        PurchaseRewardManager.getInstance().initialize(this);
        PurchaseRewardManager.getInstance().release();
    }

    /**
     * Each listener is keyed by an event-name string resource; every register here has a matching
     * unregister for the same key in unregisterEventListeners, which onDestroy runs.
     */
    public void registerEventListeners() {
        EventBus.register(R.string.event_redeem_credits_success, redeemCreditsListener);
        EventBus.register(R.string.event_app_entered_foreground, appForegroundListener);
        EventBus.register(R.string.event_show_tutorial, tutorialListener);
        EventBus.register(R.string.event_update_coins, updateCoinsListener);
        EventBus.register(R.string.event_update_user_coins, updateUserCoinsListener);
        EventBus.register(R.string.event_share_initiated, shareListener);
        EventBus.register(R.string.event_purchase_flow_finish, purchaseFinishListener);
        EventBus.register(R.string.event_purchased_no_ads, purchasedNoAdsListener);
        EventBus.register(R.string.event_push_notification_received, pushNotificationListener);
        EventBus.register(R.string.event_redeem_skip_to_level, skipToLevelListener);
    }

    public void unregisterEventListeners() {
        EventBus.unregister(R.string.event_redeem_credits_success, redeemCreditsListener);
        EventBus.unregister(R.string.event_app_entered_foreground, appForegroundListener);
        EventBus.unregister(R.string.event_show_tutorial, tutorialListener);
        EventBus.unregister(R.string.event_update_coins, updateCoinsListener);
        EventBus.unregister(R.string.event_update_user_coins, updateUserCoinsListener);
        EventBus.unregister(R.string.event_share_initiated, shareListener);
        EventBus.unregister(R.string.event_purchase_flow_finish, purchaseFinishListener);
        EventBus.unregister(R.string.event_purchased_no_ads, purchasedNoAdsListener);
        EventBus.unregister(R.string.event_push_notification_received, pushNotificationListener);
        EventBus.unregister(R.string.event_redeem_skip_to_level, skipToLevelListener);
    }

    /**
     * Prepares a level from scratch: mistake and power-up state reset, the loop's timers are
     * attached to the frame, pixelation and time are set, and a new deck goes to the choices. A
     * pending saved progress replaces the base blur and full time once and is then cleared.
     */
    public void loadLevel(LevelInfo level) {
        // set current level
        this.currentLevel = level;

        // reset mistakes
        powerUpUsed = false;
        mistakeCount = 0;

        // set level number
        ui.toolbar.updateLevelNumber();

        // reset power-up availability
        PowerUpManager.getInstance().reset();

        // attach the game loop to the puzzle frame
        ui.puzzleFrame.setPuzzleController(gameLoop.getPixelateTimer());
        ui.puzzleFrame.setPuzzleTimer(gameLoop.getProgressBarTimer());

        BlurSequence blurSequence = GameController.getInstance().getTransitionManager().getBlurSequence();
        long totalTimeForTransitions = blurSequence.getTotalTime();
        // The same 150 scale is used by getElapsedTime, saveCurrentLevelState and the wrong-answer
        // penalty.
        float timePerLevel = 150;

        float remainingTimePerLevel = timePerLevel;
        float pixelValue = getBaseTime();

        if(pendingProgress != null) {
            pixelValue = pendingProgress.pixelation;
            remainingTimePerLevel = pendingProgress.elapsed;
            pendingProgress = null;
        }

        int imageResourceId = ResourceHelper.getDrawableId(this, level.imageName);
        // The remaining level time is converted onto the transition-time scale and truncated to
        // long for the frame.
        long remainingTimeForTransitions = (long)RatioScaler.scaleByRatio(remainingTimePerLevel, timePerLevel, totalTimeForTransitions);

        // setup pixelation and timer
        ui.puzzleFrame.updatePixelatedPuzzle(imageResourceId, pixelValue);
        ui.puzzleFrame.setProgressFromSeconds(remainingTimeForTransitions, totalTimeForTransitions);
        ui.puzzleFrame.startPuzzle(remainingTimeForTransitions, totalTimeForTransitions, pixelValue, blurSequence);

        ui.puzzleFrame.setCategory(TextFormatter.format(currentLevel.category));
        ui.puzzleFrame.setCredit(level.credit);

        // The same Deck goes to setChoices with the answer checker and then to setDeck after
        // resetRound.
        Deck deck = new Deck(level.primary, level.tokens);
        ui.puzzleChoices.setChoices(gameLoop.getAnswerChecker(), deck);
        ui.puzzleChoices.resetRound();
        ui.puzzleChoices.setDeck(deck);
        ui.puzzleChoices.resetClickLock();
        ui.powerUps.setBombText(PowerUpManager.getInstance().getPrice(PowerUpManager.PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_BOMB) + "");
        ui.powerUps.setMagnifyText(PowerUpManager.getInstance().getPrice(PowerUpManager.PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_MAGNIFY) + "");

        // Power-up buttons start usable on every level; onAllButOneIncorrect and onPuzzleFailed
        // switch them off.
        ui.powerUps.setBombEnabled(true);
        ui.powerUps.setMagnifyEnabled(true);
    }

    /**
     * Claims the 200 pending coins that the Play Tutorial button left for this point.
     */
    @Override
    public void onTutorialEnd() {
        resumeGameTimer();

        // claim pending coins here
        claimPendingCoins();
    }

    /**
     * Returns the fragment with that tag or null; each reattach method casts it to the dialog type
     * shown under the same tag.
     */
    public Fragment findDialog(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public void onShowPopup() {
        GameController.getInstance().getMarketLauncher().launch(GameActivity.this);
    }

    /**
     * Runs on the UI thread; without the banner fragment or button nothing changes.
     */
    public void hideNoAdsBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(bannerAdsHolder != null && noBannerAdsButton != null) {
                    bannerAdsHolder.hideAd();

                    noBannerAdsButton.setVisibility(View.INVISIBLE);
                    noBannerAdsButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Without an initialized GameController the activity hands over to SplashActivity, clearing
     * the activities above it, and finishes before any view, listener or ad setup. Otherwise setup
     * runs in a fixed order: services and event listeners, layout and views, banner, ads,
     * analytics, restored dialogs, then toolbar and the first level.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // force set display density
        DimensionUtils.setDensity(getResources().getDisplayMetrics().density);

        Application application = (Application) getApplication();

        super.onCreate(savedInstanceState);

        GameActivity.isAppActive = true;

        if(!GameController.isInitialized()) {
            Intent i = new Intent(getApplicationContext(), SplashActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return;
        }

        application.initialize();

        StoreManager.getInstance().openStore(this);
        StoreManager.getInstance().requestProductDetails();

        registerEventListeners();

        // force set display density again
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        DimensionUtils.setDensity(displayMetrics.density);
        // The design width is the screen width in density-independent units, with 360 passed
        // alongside. Example: 1080 pixels at density 3.0 gives 360.
        DimensionUtils.setDesignWidth((int) (displayMetrics.widthPixels / displayMetrics.density), 360);

        setContentView(R.layout.activity_game_screen_with_menu);

        // initialize game views
        gameScreenView = findViewById(R.id.game_screen);
        initGameLoop();
        ui.bindViews(gameScreenView, this);

        // hide the menu
        menuFragment = (MenuFragment)getSupportFragmentManager().findFragmentById(R.id.activity_game_screen_menu_fragment);
        // The menu starts hidden; showMenu makes it visible and slides it in.
        menuFragment.getView().setVisibility(View.INVISIBLE);

        // initialize ad banners
        bannerAdsHolder = (BannerAdsHolderFragment) getSupportFragmentManager().findFragmentById(R.id.bannerAdsHolderFragment);
        if(bannerAdsHolder != null) {
            noBannerAdsButton = (Button) findViewById(R.id.noBannerAdsButton);
            bannerAdsHolder.setAdClickListener(this);

            noBannerAdsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // show IAP screen
                    onIapClick();
                }
            });
        }

        // get interstitial ads initial level
        try {
            interstitialAdsInitialLevel = GameController.getInstance().getAdSettings().gameConfig.getInt("interstitialAdsInitialLevel");
        } catch (JSONException e) {
            interstitialAdsInitialLevel = 3;
        }

        // ad display
        AdManager adManager = GameController.getInstance().getAdsManager();
        adManager.setActivity(this);

        AdDisplayController adDisplayController = new AdDisplayController(adManager);
        adDisplayController.showAds();

        // initialize video ads
        VideoAdManager.getInstance().preloadVideo();
        VideoAdManager.setListener(this);
        VideoAdManager.getInstance().registerEvents();

        // initialize interstitial frequency
        InterstitialAdManager.getInstance().setRequiredLevel(interstitialAdsInitialLevel);
        // The interstitialForIAPUser feature flag decides whether the manager bypasses its checks.
        InterstitialAdManager.getInstance().setBypassChecks(FeatureFlags.getInstance().isEnabled("interstitialForIAPUser"));
        InterstitialAdManager.getInstance().requestInterstitial();
        InterstitialAdManager.setListener(this);
        InterstitialAdManager.getInstance().registerListeners();

        // tracking
        AnalyticsTracker.getInstance().configure(GameController.getInstance().getAdSettings().gameConfig);
        AnalyticsTracker.setActivity(this);
        AnalyticsTracker.getInstance().start();

        // Restored dialog fragments come back without their listeners, so each one found by tag is
        // bound to this instance again.
        if(savedInstanceState != null) {
            onLevelCompleteScreen = savedInstanceState.getBoolean("isOnLevelCompleteScreen");

            // reattach listeners to restored dialogs
            reattachPauseDialog();
            reattachStoreDialog();
            reattachPushNotificationDialog();
            reattachAboutUsDialog();
            reattachAppUpdateDialog();
            reattachRateMeDialog();
            reattachResetGameDialog();
            reattachGameCompleteDialog();
        }

        // A recreation while the win screen was up resumes the loop before startLevel loads the
        // level.
        if(onLevelCompleteScreen) {
            gameLoop.resume();
            onLevelCompleteScreen = false;
        }

        rateMeManager = GameController.getInstance().getRateMeManager();

        // register listeners
        initListeners();
        initAds();
        initToolbar();

        // hide the no-ads button if already purchased
        if (UserManager.getInstance().hasPurchasedNoAds()) {
            hideNoAdsBanner();
        }

        startLevel();
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed first, so no bus event reaches this activity while its views and
        // ads are released.
        unregisterEventListeners();
        if(ui.winScreen != null) {
            ui.winScreen.releaseResources();
        }

        if(GameController.getInstance().getAdsManager() != null) {
            GameController.getInstance().getAdsManager().onActivityDestroy(this, true);
        }

        super.onDestroy();
    }

    /**
     * Suspends the loop unless it is stopped, a popup is queued or the menu already holds it, so
     * those states keep their own resume path.
     */
    @Override
    protected void onPause() {
        super.onPause();
        GameController.getInstance().getAdsManager().onActivityPause(this);

        if(gameLoop.isStopped() || GameController.getInstance().getPopupQueue().hasPendingPopup() || menuOpen) {
            return;
        }

        gameLoop.suspend();
    }

    /**
     * The loop is unsuspended only when nothing else holds it: not stopped, no queued popup, menu
     * closed and no video or interstitial ad on screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        GameController.getInstance().getAdsManager().onActivityResume(this);
        GameActivity.isAppActive = true;

        if(AnalyticsTracker.isBannerPending()) {
            // retry showing the banner
            AnalyticsTracker.showBanner(this, bannerAdsHolder);
        }

        startAdSession();
        // Rewards before coins, for the same reason as in onResumeFromPause: the first call may set
        // showCoinReward for the second.
        applyPendingRewards();
        applyPendingCoinReward();

        if(gameLoop.isStopped() || GameController.getInstance().getPopupQueue().hasPendingPopup() || menuOpen || VideoAdManager.getInstance().adPresented || InterstitialAdManager.getInstance().adShowing) {
            return;
        }

        gameLoop.unsuspend();
    }

    /**
     * The loop is suspended right after the exit dialog shows; No and cancel unsuspend unless the
     * menu is open, and Yes opens the home screen and calls exitApp.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
        builder.setTitle("Confirm Exit");
        builder.setMessage("Are you sure you want to exit Celebrity Guess?");

        // On confirm exit
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // go to the home screen
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                exitApp();
            }
        });

        // On cancel exit
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (menuOpen) return;
                gameLoop.unsuspend();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (menuOpen) return;
                gameLoop.unsuspend();
            }
        });

        // Show the alert dialog
        builder.show();
        gameLoop.suspend();
    }

    /**
     * Saves the current puzzle unless the win screen is up, since showWinScreen already saved the
     * next level and saving here would bring the finished level back.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if(!isWinScreenShown()) {
            saveLevelProgress();
        }

        if(GameController.getInstance().getAdsManager() != null) {
            GameController.getInstance().getAdsManager().onActivityStop(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameController.getInstance().getAdsManager().onActivityStart(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isOnLevelCompleteScreen", onLevelCompleteScreen);
        super.onSaveInstanceState(outState);
    }

    /**
     * With showCoinReward set, the pending coins are shown in the award dialog, which also
     * collects them; otherwise any pending coins, including a win's not yet claimed, are collected
     * silently.
     */
    protected void applyPendingCoinReward() {

        if (showCoinReward == true) {
            showCoinReward = false;
            showCoinsAwardedDialog(UserManager.getInstance().getPendingCoins());
        } else {
            // set text right away
            // no confirmation needed for this
            if (UserManager.getInstance().getPendingCoins() > 0) {
                UserManager.getInstance().collectPendingCoins();
                ui.toolbar.updateLevelText(true);
            }
        }
    }

    /**
     * Collects the coins before the dialog shows, so closing it by button or back only refreshes
     * the toolbar; zero or fewer coins shows nothing.
     */
    protected void showCoinsAwardedDialog(final int coins) {
        if(coins <= 0) {
            // no coins has been awarded
            return;
        }

        UserManager.getInstance().collectPendingCoins();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
                builder.setTitle("Congratulations");
                builder.setMessage("You've been awarded "+coins+" coins!");
                builder.setPositiveButton("Collect", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ui.toolbar.updateLevelText(true);
                    }
                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        ui.toolbar.updateLevelText(true);
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false); // disable touch anywhere to close
                dialog.show();
            }
        });
    }

    /**
     * Only request code 112 with at least one result is handled; a granted first result posts the
     * share event again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // storage permission request for sharing
        if (requestCode != 112) {
            return;
        }

        if (grantResults.length == 0) {
            return;
        }

        boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

        if (granted) {
            EventBus.post(new ShareInitiatedEvent());
        }
    }

    /**
     * Every result is passed to the game manager, billing, game services and the generic handler,
     * in that order, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameController.getInstance().getGameManager().handleActivityResult(requestCode, resultCode, data);
        BillingService.onActivityResult(requestCode, resultCode, data);
        GameServicesManager.onActivityResult(this, requestCode, resultCode, data);
        ActivityResultHandler.handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onItemPurchased(StoreItem item) {
        Logger.log("YAYAYA", "LALALA");

    }

    /**
     * Acts only with the kill feature flag on: marks the app inactive and schedules a process exit
     * after the config delay, 3 * 1000 when the key is missing. If onCreate or onResume sets
     * isAppActive again before the timer fires, the callback only clears the timer.
     */
    protected void exitApp() {
        if(!isKillAppOnBackgroundEnabled()) {
            return;
        }

        isAppActive = false;

        int killAppOnBackgroundIfUserQuitDelay = 3 * 1000;
        try {
            killAppOnBackgroundIfUserQuitDelay = GameController.getInstance().getAdSettings().gameConfig.getInt("killAppOnBackgroundIfUserQuitDelay");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        killAppTimer = new DelayedTimer();
        killAppTimer.schedule(killAppOnBackgroundIfUserQuitDelay, new DelayedTimer.TimeoutListener() {
            @Override
            public void onTimeout() {

                // check if user has quit after timeout
                if(GameActivity.isAppActive) {
                    killAppTimer = null;
                    return;
                }

                System.exit(0);
            }
        });
    }

    protected boolean isKillAppOnBackgroundEnabled() {
        if(!FeatureFlags.getInstance().isEnabled("killAppOnBackgroundIfUserQuit")) {
            return false;
        }

        return true;
    }

    /**
     * Resumes the timer before asking for the game-complete dialog, whose own checks may still
     * skip it.
     */
    @Override
    public void onShowGameComplete() {
        resumeGameTimer();
        showGameCompleteDialog();
    }

    @Override
    public void onAdClicked() {}

    /**
     * Same as onIapClick: suspend, then open the store.
     */
    @Override
    public void onOpenStore() {
        gameLoop.suspend();
        showStoreDialog();
    }

    public void showAboutUsDialog() {
        AboutUsDialog dialog = new AboutUsDialog();
        dialog.setListener(this);
        showFragmentDialog(dialog, "DIALOG_ABOUT_US");
    }

    private void showRateMeDialog() {
        rateMeManager.recordPopupShown(GameActivity.this);

        RateMeDialog dialog = new RateMeDialog();
        showFragmentDialog(dialog, "DIALOG_RATE_ME");
        dialog.setListener(this);

        EventBus.post(new RateMeEvent(null, true));
    }

    private void showPushNotificationDialog() {

        PushNotificationPopup popup = new PushNotificationPopup();
        popup.setListener(this);
        showFragmentDialog(popup, "push notification dialog");
    }

    private void reattachAboutUsDialog() {
        AboutUsDialog dialog = (AboutUsDialog) findDialog("DIALOG_ABOUT_US");
        if(dialog != null) {
            dialog.setListener(this);
        }
    }

    /**
     * Each of the three ways out adds 200 pending coins and stores true under isFirstLaunch, so
     * the prompt appears once; Skip and cancel unsuspend and claim the coins right away.
     */
    private void showTutorialDialog() {
        ObservableAlertBuilder dialog = new ObservableAlertBuilder(GameActivity.this);
        dialog.setTitle(R.string.tutorial_alert_title);
        dialog.setMessage(R.string.tutorial_alert_message);
        dialog.setPositiveButton("Play Tutorial", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // "Play Tutorial" keeps the game suspended and leaves the 200 coins pending;
                // onTutorialEnd resumes the game and claims them.
                gameLoop.suspend();
                UserManager.getInstance().addPendingCoins(200);
                UserDefaults.putBoolean("isFirstLaunch", true);
                UserDefaults.apply();
                showTutorial();
            }
        });

        dialog.setNegativeButton("Skip Tutorial", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                gameLoop.unsuspend();
                UserManager.getInstance().addPendingCoins(200);
                UserDefaults.putBoolean("isFirstLaunch", true);
                UserDefaults.apply();
                claimPendingCoins();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                gameLoop.unsuspend();
                UserManager.getInstance().addPendingCoins(200);
                UserDefaults.putBoolean("isFirstLaunch", true);
                UserDefaults.apply();
                claimPendingCoins();
            }
        });

        dialog.show();
    }

    public void showResetGameDialog() {
        ResetGamePopup dialog = new ResetGamePopup();
        dialog.setListener(this);
        showFragmentDialog(dialog, "reset_game");
    }

    private void reattachGameCompleteDialog() {
        GameCompleteDialog dialog = (GameCompleteDialog) findDialog("DIALOG_GAME_COMPLETE");
        if (dialog != null) dialog.setListener(this);
    }

    private void reattachAppUpdateDialog() {
        AppUpdateDialog dialog = (AppUpdateDialog) findDialog("DIALOG_APP_UPDATE");
        if (dialog != null) dialog.setListener(this);
    }

    /**
     * No update dialog while a video or interstitial ad is on screen; otherwise it follows the
     * analytics availability check.
     */
    private boolean shouldCheckAppUpdate() {
        if (VideoAdManager.getInstance().adPresented || InterstitialAdManager.getInstance().adShowing) {
            return false;
        }

        return GameController.getInstance().getAnalytics().isUpdateAvailable();
    }

    /**
     * Gives the tutorial popup the menu, pause, store and both power-up views to highlight; its
     * end comes back through onTutorialEnd.
     */
    private void showTutorial() {

        TutorialPopup tutorialPopup = new TutorialPopup();
        tutorialPopup.setCircleForMenuButton(ui.toolbar.getMenuButton());
        tutorialPopup.setCircleForPauseButton(ui.pauseButton);
        tutorialPopup.setRectForIAPView(ui.toolbar.getIapRootView());
        tutorialPopup.setRectForPowerUpLeftButton(ui.powerUps.getBombButton());
        tutorialPopup.setRectForPowerUpRightButton(ui.powerUps.getMagnifyButton());
        tutorialPopup.setListener(GameActivity.this);
        showFragmentDialog(tutorialPopup, "tutorial");
    }
}
