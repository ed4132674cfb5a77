/*
 * Decides when an interstitial ad may appear and tracks the one on screen. All state lives on a
 * lazily created singleton, which static helpers and callbacks reach through getInstance.
 * adManager must be assigned and init called before any check, and setListener before an ad ends.
 * The per-slot checks combine canShow with a feature flag and a counter compared against a remote
 * interval. showAd presents an ad, and the provider callbacks clear it, notify the listener,
 * restore sound and, on completion, restart the ready cool-down. App background and foreground
 * events pause or resume preloading.
 */
package app.game;

import com.alvolor.guesscelebandroid.R;

import ads.AdRecord;
import app.audio.SoundPlayer;
import eventbus.Event;
import eventbus.EventBus;
import eventbus.EventListener;
import app.config.RemoteConfig;
import app.game2.GameController;
import app.tracker.UserValueTracker;
import ads.limit.AdManager;
import ads.limit.AdProvider;
import ads.limit.AdProviderError;
import ads.limit.AdType;
import ads.limit.InterstitialListener;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class InterstitialAdManager implements InterstitialListener, EventListener {

	/**
	 * Fallback counts for when the remote game config lacks the interval keys: 2 for puzzles and 5
	 * for returns from multitasking.
	 */
	public static int defaultInterval = 2;
	public static int defaultActiveInterval = 5;
	/**
	 * onAdError and onAdCompleted call this receiver whenever an ad record is current, without a
	 * null check, so it must be set before any ad is shown.
	 */
	public interface InterstitialCallback 
	{

        public void onAdFailed(AdRecord ad);
        public void onAdClosed(AdProvider provider, AdRecord ad);

    }
    public AdManager adManager;
    private boolean enabled;
    private boolean ready;
    public boolean adShowing;
    /**
     * Non-null from showAd until the ad errors or completes; canShow refuses while it is set, so
     * at most one interstitial is tracked.
     */
    public AdRecord currentAd;
    public boolean dismissed;
    public boolean failed;
    public boolean adPresented;
    /**
     * Seconds that startReadyTimer waits after a completed ad before ready turns true again; it is
     * multiplied by 1000 for the Timer delay.
     */
    private long delaySeconds;
    /**
     * requestInterstitial preloads only once the completed level count reaches requiredLevel - 1;
     * it stays 0 until setRequiredLevel is called.
     */
    private int requiredLevel;
    /**
     * Counts puzzles since the last puzzle-slot ad; canShowAfterPuzzle compares it with the
     * interval, and resetCounters zeroes it after that slot's ad completes.
     */
    public int puzzleCount;
    private boolean puzzleEnabled;
    public int multitaskCount;
    private boolean multitaskEnabled;
    private InterstitialCallback listener;
    private boolean initialized;
    /**
     * When true, purchases tracked by UserValueTracker no longer block showing or preloading; the
     * no-ads purchase still blocks both.
     */
    private boolean bypassChecks;
    private static InterstitialAdManager instance;
    
    public InterstitialAdManager() {
        
    }
    
    /**
     * Runs on the java.util.Timer background thread rather than the UI thread, and reopens the
     * ready gate that canShow checks.
     */
    private void markReady() {
    	InterstitialAdManager i = InterstitialAdManager.getInstance();
    	i.ready = true;
    }
    
    
    /**
     * Zeroes only the counter of the slot whose ad closed; any slot string other than the two
     * known types zeroes both counters.
     */
    private void resetCounters(String placement) {
    	InterstitialAdManager i = InterstitialAdManager.getInstance();
    	
    	if (placement.equals(AdRecord.AD_TYPE_MULTITASK)) {
    		i.multitaskCount = 0;
    	} else if (placement.equals(AdRecord.AD_TYPE_PUZZLE)) {
    		i.puzzleCount = 0;
    	} else {
            i.multitaskCount = 0;
            i.puzzleCount = 0;
    	}
    }
    
    /**
     * Closes the ready gate and reopens it on a one-shot Timer; the task cancels its own Timer so
     * the thread ends. For example, delaySeconds 30 schedules the task 30000 ms later.
     */
    private void startReadyTimer() {
    	InterstitialAdManager i = InterstitialAdManager.getInstance();
    	
    	i.ready = false;
        
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
          public void run() {
        	  InterstitialAdManager.this.markReady();
        	  timer.cancel();
          }
        };
        timer.schedule(task, i.delaySeconds * 1000L);
    }
    
    public static void setListener(InterstitialCallback cb) {
    	InterstitialAdManager i = InterstitialAdManager.getInstance();
    	i.listener = cb;
    }
    
    public static void incrementMultitaskCount() {
    	InterstitialAdManager i = InterstitialAdManager.getInstance();
        i.multitaskCount += 1;
    }
    
    public static void incrementPuzzleCount() {
    	InterstitialAdManager i = InterstitialAdManager.getInstance();
        i.puzzleCount += 1;
    }
    
    public static void setEnabled(boolean b) {
    	InterstitialAdManager i = InterstitialAdManager.getInstance();
    	i.enabled = b;
    }
    
    /**
     * adManager must already be assigned, or this throws NullPointerException; after this call the
     * provider callbacks arrive on this object and the ready gate is open.
     */
    public void init() {
    	adManager.interstitialListener = this;
    	ready = true;
    }
    
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
            instance.initialized = false;
        }
        
        return instance;
    }
    
    /**
     * The no-ads purchase always blocks. Any other tracked purchase blocks unless bypassChecks is
     * set. All of these must also hold: enabled, no ad on screen, the ready gate open, a ready
     * provider and no current ad record.
     */
    public static boolean canShow() {
        
        boolean disabledByTracker = false;
        
        if(UserManager.getInstance().hasPurchasedNoAds())
        {
            return false;
        }

        InterstitialAdManager instance = InterstitialAdManager.getInstance();
        if (!instance.bypassChecks && UserValueTracker.getInstance().hasPurchased()) {
            disabledByTracker = true;
        }
        
        return !disabledByTracker && instance.enabled && !instance.adShowing && instance.ready && InterstitialAdManager.hasInterstitialAvailable() && instance.currentAd == null;
    }
    
    public static boolean hasInterstitialAvailable() {
    	InterstitialAdManager i = InterstitialAdManager.getInstance();
        return i.adManager.getReadyProviders(1, AdType.KooAdTypeInterstitial).size() > 0;
    }
    
    /**
     * Falls back to defaultActiveInterval when the config key is missing; with 5, an ad is allowed
     * once five returns have been counted, provided the flag is on and canShow passes.
     */
    public static boolean canShowAfterMultitask() {
    	InterstitialAdManager i = InterstitialAdManager.getInstance();
        
        int interval = defaultActiveInterval;
        try
        {
            interval = GameController.getInstance().getAdSettings().gameConfig.getInt("interstitialAdsDidBecomeActiveInterval");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return InterstitialAdManager.canShow() && i.multitaskEnabled && i.multitaskCount >= interval;
    }
    
    /**
     * Falls back to defaultInterval when interstitialAdsInterval is missing; with 2, the second
     * counted puzzle is the first that can allow an ad.
     */
    public static boolean canShowAfterPuzzle() {
    	InterstitialAdManager i = InterstitialAdManager.getInstance();
        
        int interval = defaultInterval;
        try
        {
            interval = GameController.getInstance().getAdSettings().gameConfig.getInt("interstitialAdsInterval");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return InterstitialAdManager.canShow() && i.puzzleEnabled && i.puzzleCount >= interval;
    }
    
    /**
     * Callers should check canShow or hasInterstitialAvailable first, because get(0) throws
     * IndexOutOfBoundsException on an empty provider list. The slot string is stored in the
     * record, and resetCounters reads it when the ad completes.
     */
    public static void showAd(String slot) {
    	InterstitialAdManager i = InterstitialAdManager.getInstance();
    	
        AdProvider provider = i.adManager.getReadyProviders(1, AdType.KooAdTypeInterstitial).get(0);

        if (provider != null) {
        	i.adShowing = true;
        	
            AdRecord rec = new AdRecord();
            rec.provider = provider;
            rec.type = slot;
            rec.value = provider.eventValue();
            i.currentAd = rec;
            i.dismissed = false;
            i.failed = false;
            provider.presentAd();
            i.adPresented = true;
        }
    }
    
    /**
     * Sets both per-slot switches from feature flags; the two slot checks return false while their
     * switch is off.
     */
    public static void loadConfig(RemoteConfig settings) {
        InterstitialAdManager i = InterstitialAdManager.getInstance();
        
        i.puzzleEnabled = FeatureFlags.getInstance().isEnabled("interstitialAfterPuzzleEnabled");
        i.multitaskEnabled = FeatureFlags.getInstance().isEnabled("interstitialAfterMultitaskEnabled");
    }
    
    /**
     * Applies one no-fill retry multiplier to every available provider of any type, and returns
     * quietly while the game controller has no ad manager.
     */
    private void applyNoFillRetry(int multiplier) {
        AdManager manager = GameController.getInstance().getAdsManager();
        if (manager == null)
        {
            return;
        }

        for (AdProvider provider : manager.getAvailableProviders(AdType.KooAdTypeAny)) {
            if (provider != null) {
                provider.setNoFillRetryMultiplier(multiplier);
            }
        }
    }

    /**
     * On background, this either stops interstitial preloading or, when background requests are
     * flagged on, scales no-fill retries by the configured multiplier. Any failure reading that
     * multiplier keeps 10. On foreground, under the same flag, it restarts preloading or puts the
     * multiplier back to 1.
     */
    @Override
    public void onEvent(Event event)
    {
        if (event.getNameResId() == R.string.event_app_entered_background)
        {
            int multiplier = 10;
            try
            {
                multiplier = GameController.getInstance().getAdSettings().gameConfig.getInt("backgroundNoFillRetryMultiplier");
            }
            catch (Exception e) {
                
            }

            if (!FeatureFlags.getInstance().isEnabled("interstitialBackgroundRequestEnabled"))
            {
                // Passing false stops preloading even when bypassChecks is set.
                this.updateRequestState(false);
            }
            else
            {
                applyNoFillRetry(multiplier);
            }
        }
        else if (event.getNameResId() == R.string.event_app_entered_foreground)
        {
            if (!FeatureFlags.getInstance().isEnabled("interstitialBackgroundRequestEnabled"))
            {
                this.requestInterstitial();
            }
            else
            {
                applyNoFillRetry(1);
            }
        }
    }

	/**
	 * Clears the showing state and the current record, and turns sound back on after
	 * onAdWillPresent turned it off. The ready gate and the counters stay as they were, so canShow
	 * can pass again at once.
	 */
	@Override
	public void onAdError(AdProvider provider, HashMap<String, String> params,
			AdProviderError error) {
		InterstitialAdManager i = InterstitialAdManager.getInstance();
		i.failed = true;
        i.adShowing = false;

        String details = params.get("details");
        
        if (i.currentAd != null) {
            i.listener.onAdFailed(i.currentAd);
        }

        i.currentAd = null;
        SoundPlayer.enable();
	}

	@Override
	public void onAdShown(AdProvider provider, HashMap<String, String> params) {
		
	}

	@Override
	public void onAdWillPresent(AdProvider provider, HashMap<String, String> params) {
		SoundPlayer.disable();
	}

	/**
	 * Restarts the cool-down, zeroes the counter of the slot that just showed and notifies the
	 * listener. It then marks the ad dismissed and drops the record, and turns sound back on last.
	 */
	@Override
	public void onAdCompleted(AdProvider provider,
			HashMap<String, String> params) {
		InterstitialAdManager i = InterstitialAdManager.getInstance();
        i.adShowing = false;
        i.startReadyTimer();

        if (i.currentAd != null) {
            i.resetCounters(currentAd.type);
            i.listener.onAdClosed(provider, i.currentAd);
            i.dismissed = true;
        }
        i.currentAd = null;

        SoundPlayer.enable();
	}

	@Override
	public void onAdImpression(AdProvider provider,
			HashMap<String, String> params) {
		
	}
    
    /**
     * Subscribes the static singleton, not necessarily this object, to app foreground and
     * background events; the initialized flag prevents registering twice.
     */
    public void registerListeners() {
        if(!initialized) {
            EventBus.register(R.string.event_app_entered_foreground, instance);
            EventBus.register(R.string.event_app_entered_background, instance);
            initialized = true;
        }
    }

    /**
     * For example, with requiredLevel 3 and 2 completed levels, 2 >= 3 - 1 holds and preloading
     * starts, unless no-ads was bought or, without bypassChecks, any tracked purchase exists.
     */
    public void requestInterstitial()
        {
            if (UserManager.getInstance().getCompletedLevelCount() >= requiredLevel - 1 && !UserManager.getInstance().hasPurchasedNoAds())
            {
                if (!this.bypassChecks)
                {
                    if (!UserValueTracker.getInstance().hasPurchased())
                    {
                        adManager.startPreloading(AdType.KooAdTypeInterstitial);
                    }
                }
                else
                {
                    adManager.startPreloading(AdType.KooAdTypeInterstitial);
                }
            }
        }

        /**
         * With true, preloading stops only when bypassChecks is off; with false it always stops.
         */
        public void updateRequestState(boolean interstitialWillHide)
        {
            if (interstitialWillHide)
            {
                if (!this.bypassChecks)
                {
                    adManager.stopPreloading(AdType.KooAdTypeInterstitial);
                }
            }
            else
            {
                adManager.stopPreloading(AdType.KooAdTypeInterstitial);
            }
        }

        public void setBypassChecks(boolean bypass)
        {
            this.bypassChecks = bypass;
        }

        public void setRequiredLevel(int level)
        {
            this.requiredLevel = level;
        }

}
