/*
 * Wires up the game's services at application start and reacts to app-wide events. init runs
 * first: it sets up error and crash logging, loads the config into adSettings, builds the
 * managers, registers the event listeners, then calls initServices and initAds in that order,
 * because initAds reads the rateMeManager that initServices creates. A finished config download
 * runs initAds again. Store purchases and server-redeemed rewards both end in UserManager changes
 * that are saved at once and announced on the EventBus. One shared instance, returned by
 * getInstance, holds all of this state.
 */
package app.game2;

import android.app.Application;
import android.content.Context;

import app.analytics.Analytics;
import app.offerwall.OfferwallRepository;
import app.tracking.AnalyticsProviders;
import app.config.ConfigDownloadCompleteEvent;
import app.config.ConfigHandler;
import app.config.ConfigUpdateCompleteEvent;
import app.config.RemoteConfig;
import app.consent.ConsentListener;
import app.consent.ConsentManager;
import crashlog.CrashLogger;
import app.errorlog.ErrorLogger;
import app.event.ConsumeSuccessEvent;
import app.event.NotificationTokenEvent;
import app.event.PurchasedNoAdsEvent;
import app.event.RedeemCreditsEvent;
import app.event.RedeemCreditsSuccessEvent;
import app.event.RedeemSkipToLevelEvent;
import app.event.UpdateCoinsEvent;
import app.event.AppTerminateEvent;
import eventbus.EventBus;
import eventbus.EventListener;
import app.game.AnalyticsTracker;
import app.game.FeatureFlags;
import app.game.GameConstants;
import app.game.GameLoop;
import app.game.GameManager;
import app.game.InterstitialAdManager;
import app.game.LevelManager;
import app.game.MarketLauncher;
import app.game.NotificationPopupScheduler;
import app.game.NotificationSettings;
import app.game.PopupQueue;
import app.game.PowerUpManager;
import app.game.ProgressManager;
import app.game.RateMeManager;
import app.game.ScoreManager;
import app.game.StoreManager;
import app.game.TransitionManager;
import app.game.UserManager;
import app.game.VideoAdManager;
import app.model.SessionState;
import redeem.RedeemCreditsChecker;
import redeem.RedeemReward;
import app.store.StoreItem;
import app.support.AdDisplayController;
import app.support.SystemInfo;
import app.tracker.UserValueTracker;
import app.session.SessionTracker;
import app.util.Logger;
import app.util.LocationManager;
import app.util.ObjectSerializer;
import ads.limit.AdLimiter;
import ads.limit.AdManager;
import ads.limit.AdProvider;
import ads.limit.AdType;
import ads.limit.ProviderLoader;
import ads.registry.ProviderRegistry;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.sharedlibs.core.GameConfig;
import com.alvolor.sharedlibs.core.UserDefaults;

import java.util.HashMap;

import org.json.JSONException;

public class GameController implements EventListener<ConfigDownloadCompleteEvent> {
    /**
     * Only setInitialized changes this flag; init does not set it.
     */
    private static boolean initialized = false;
    private Context context;

    private ConfigHandler configHandler;
    private RemoteConfig adSettings;

    private Analytics analytics;
    private AnalyticsProviders analyticsProviders;
    private OfferwallRepository offerwall;

    private AdManager adsManager;
    private VideoAdManager videoAdManager;
    private InterstitialAdManager interstitialAdManager;

    private GameLoop gameLoop;

    private UserManager userManager;
    private NotificationPopupScheduler notificationPopupScheduler;
    private NotificationSettings notificationSettings;
    private PopupQueue popupQueue;
    private TransitionManager transitionManager;
    private RateMeManager rateMeManager;
    private MarketLauncher marketLauncher;
    private UserValueTracker userValueTracker;
    private Application application;

    /**
     * Created when the class loads, so every field stays null until init runs; getInstance always
     * returns this same object.
     */
    private static final GameController INSTANCE = new GameController();

    /**
     * Builds the user and game-manager state from this.context, so the context must already be
     * set. The GameManager gets adSettings before initialize is called, and then the user data of
     * the UserManager singleton.
     */
    private void initServices() {
        this.userManager = new UserManager(
                this.context,
                    new SessionState()
        );

        this.getGameManager().setConfig(this.adSettings);

        this.getGameManager().initialize();

        this.getGameManager().setUserData(UserManager.getInstance().getUserData());

        // The callback's flag picks the path: a returning user gets the request-timeout reset and
        // an immediate save, while a new user is left as loaded.
        this.userManager.loadUser(new UserManager.LoadCallback() {
            @Override
            public void onLoadFinished(boolean isNewUser) {
                if (!isNewUser) {
                    configureRequestTimeout(userManager);
                    userManager.save();
                }
            }
        });

        userValueTracker = new UserValueTracker(context);

        rateMeManager = new RateMeManager();
        // A user who has already rated is treated as having the rate-me popup open.
        rateMeManager.setPopupOpen(UserManager.getInstance().hasRated());
    }

    /**
     * Resets every field of the user's session data and then sets requestTimeout to 200, in that
     * order, so 200 is the value that remains after the reset. It does not save; initServices
     * calls save right after it.
     */
    public void configureRequestTimeout(UserManager user){
        SessionState userData = user.getUserData();
        userData.resetAll();
        userData.requestTimeout = 200;
    }

    /**
     * Applies adSettings to the ad, power-up, consent, rate-me and market components. It runs at
     * the end of init and again on each config download, and every run builds a new
     * ProviderRegistry and reloads the providers from the two lists below.
     */
    private void initAds() {
        FeatureFlags.getInstance().loadConfig(this.adSettings);
        InterstitialAdManager.loadConfig(this.adSettings);
        InterstitialAdManager.setEnabled(true);

        VideoAdManager.loadPopupSettings(this.adSettings);

        PowerUpManager.getInstance().loadPrices();

        // Each key names a provider group and maps to the basic or advanced provider list from the
        // config.
        HashMap providerTypeList = new HashMap<>();
        providerTypeList.put("SolriNoProvidersBasic", this.adSettings.basicAdProviders);
        providerTypeList.put("SolriNoProvidersAdvanced", this.adSettings.advancedAdProviders);

        ProviderLoader.registry = new ProviderRegistry<>();
        ProviderLoader.loadProviders(this.adsManager, providerTypeList);

        // Ads are shown and tablet mode is set only for users without the no-ads purchase. Buyers
        // instead get the permanent opt-out flag, which is written only when it is not already
        // true.
        if(!UserManager.getInstance().hasPurchasedNoAds()){
            new AdDisplayController(this.getAdsManager()).showAds();
            this.adsManager.setTabletMode(context.getResources().getBoolean(R.bool.isTablet));
        } else{
            //Optout if not opted out already
            if (!UserDefaults.getBooleanOrDefault("userPermanentOptedOut", false)){
                UserDefaults.putBoolean("userPermanentOptedOut", true);
                UserDefaults.apply();
            }
        }

        // The context and the consent listeners are set for the providers whatever the purchase
        // state.
        this.adsManager.setContext(context);
        registerAdProviders();

        // A missing or mistyped key throws and ends this block at that step, so the later consent
        // calls are skipped. A defaultEUConsent of 1 means consent is given; any other number
        // means it is not.
        try {
            ConsentManager.setOptOutCountries(this.adSettings.gameConfig.getString("listOfEUGeos"));
            ConsentManager.getInstance().setConsentGiven(this.adSettings.gameConfig.getInt("defaultEUConsent") == 1);
            ConsentManager.refreshConsent();
        } catch (JSONException e) {
        }

        // The three rate-me settings are read in order; if one key fails, the settings after it
        // are not set and the error is logged.
        try {
            rateMeManager.setRewardCoins(this.adSettings.gameConfig.getInt("rateMePopupReward"));
            rateMeManager.setFirstLevelCount(this.adSettings.gameConfig.getInt("rateMePopupInitial"));
            rateMeManager.setLevelInterval(this.adSettings.gameConfig.getInt("rateMePopupInterval"));
        } catch (JSONException e) {
            Logger.error("GameHandler", "Error", e);
        }

        this.marketLauncher.setEnabled(FeatureFlags.getInstance().isEnabled("gameCompletePopup"));
        // With no gameCompletePopupURL key, the app id is set to null.
        this.marketLauncher.setAppId(this.adSettings.gameConfig.optString("gameCompletePopupURL", null));
    }

    /**
     * Registers each loaded ad provider that also implements ConsentListener with ConsentManager,
     * so consent changes reach those providers.
     */
    private void registerAdProviders() {
        for (AdProvider p : this.getAdsManager().getRegisteredProviders()) {
            if (p instanceof ConsentListener) {
                ConsentManager.addListener((ConsentListener) p);
            }
        }
    }


    //region GETTERS
    public GameManager getGameManager() {
        // Creates the shared GameManager on first use with the current context; later calls return
        // that same instance.
        if (GameManager.getInstance() == null) {
            GameManager.setInstance(new GameManager(this.context));
        }
        return GameManager.getInstance();
    }

    public ConfigHandler getConfigHandler() {
        // Lazily creates the handler with the current context but loads no config itself.
        if (this.configHandler == null) {
            this.configHandler = new ConfigHandler(this.context);
        }
        return this.configHandler;
    }
    //endregion GETTERS

    public void init(Application application) {
        // Error and crash logging are configured before anything else is built, and each sends its
        // queued reports right away.
        ErrorLogger.getInstance().initialize(application);
        ErrorLogger.getInstance().setAppName(SystemInfo.getAppName(application));
        ErrorLogger.getInstance().setAppVersion(SystemInfo.getAppVersion());
        ErrorLogger.getInstance().setSerializer(ObjectSerializer.getInstance());
        ErrorLogger.getInstance().sendQueuedErrors();


        CrashLogger.getInstance().setContext(application);
        CrashLogger.getInstance().setAppName(SystemInfo.getAppName(application));
        CrashLogger.getInstance().setVersion(SystemInfo.getAppVersion());
        CrashLogger.getInstance().setUid(GameConfig.getDeviceId());
        CrashLogger.getInstance().setSerializer(ObjectSerializer.getInstance());
        CrashLogger.getInstance().sendPendingLogs();

        this.application = application;

        // The application serves as the context for everything created below.
        this.context = this.application;

        // The small config is loaded only when configHandler is created here, not when getConfigHandler
        // created it earlier.
        if (this.configHandler == null) {
            configHandler = new ConfigHandler(application);
            configHandler.loadSmallCelebrityConfig();
        }
        configHandler.loadCelebrityConfig();

        // adSettings keeps the reference obtained here; onEvent does not reassign it before it
        // runs initAds again.
        this.adSettings = configHandler.getConfig();
        this.configHandler.scheduleUpdate();

        analyticsProviders = new AnalyticsProviders(this.context, this.adSettings);
        offerwall = new OfferwallRepository();

        gameLoop = new GameLoop();

        transitionManager = new TransitionManager();
        transitionManager.loadTransitions();

        notificationSettings = new NotificationSettings();

        notificationPopupScheduler = new NotificationPopupScheduler();
        notificationPopupScheduler.loadConfig();

        popupQueue = new PopupQueue();

        // Feature flags are loaded here and again in initAds.
        FeatureFlags.getInstance().loadConfig(this.adSettings);

        new LocationManager(this.context, "", "");

        new PowerUpManager();
        new SessionTracker(this.context);

        ProgressManager.setContext(this.context);
        ProgressManager.load();
        LevelManager.reloadLevels();
        ScoreManager.refresh();

        marketLauncher = new MarketLauncher();

        /**
         * This is for Ad Manager
         */

        adsManager = new AdManager();
        // The limit is 100 for any ad type.
        AdLimiter limiter = adsManager.limiter;
        limiter.enabled = true;
        limiter.setLimit(100, AdType.KooAdTypeAny);

        // Both ad managers get this same AdManager instance, so they share its providers and its
        // limiter.
        videoAdManager = VideoAdManager.getInstance();
        interstitialAdManager = InterstitialAdManager.getInstance();
        interstitialAdManager.adManager = adsManager;
        videoAdManager.adsManager = adsManager;
        videoAdManager.setAdProviderListener();
        InterstitialAdManager.getInstance().init();

        // The listeners are fields that are initialized when INSTANCE is built, so they already
        // exist here; this class itself receives the config-download event, and purchaseListener
        // is registered for the notification-token event.
        EventBus.register(R.string.event_config_download_complete, this);
        EventBus.register(R.string.event_consume_success, this.consumeListener);
        EventBus.register(R.string.event_redeem_credits, this.redeemListener);
        EventBus.register(R.string.event_notification_token_registered, this.purchaseListener);
        EventBus.register(R.string.event_app_will_terminate, this.terminateListener);
        // Credits redeemed on the server reach redeemListener as RedeemCreditsEvent.
        RedeemCreditsChecker.getInstance().setContext(application);
        RedeemCreditsChecker.getInstance().setListener(new RedeemCreditsChecker.RewardListener() {
            @Override
            public void onReward(RedeemReward reward) {
                EventBus.post(new RedeemCreditsEvent("redeem", reward));
            }
        });


        initServices();
        this.analytics = new Analytics(this.context, GameConfig.getDeviceId());
        // Needs rateMeManager from initServices, plus marketLauncher and adsManager set above.
        initAds();
    }

    // Handle notification token
    EventListener<NotificationTokenEvent> purchaseListener = new EventListener<NotificationTokenEvent>() {
        @Override
        public void onEvent(NotificationTokenEvent event) {
            // Passes the registered token to the GameManager, creating the GameManager first if
            // needed.
            getGameManager().setNotificationToken(event.token);
        }
    };

    // Purchase Event
    private EventListener<ConsumeSuccessEvent> consumeListener = new EventListener<ConsumeSuccessEvent>() {
        @Override
        public void onEvent(ConsumeSuccessEvent event) {
            // A null product is ignored. Otherwise the product id picks one of three outcomes,
            // each saved at once: p2 unlocks no-ads and opts out of consent permanently, p19
            // unlocks unlimited coins, and any other id adds its coinAmount.
            StoreItem product = event.getData();
            if (product == null) {
                return; // Product is null / Invalid
            }

            if (product.productId.equals("com.alvolor.guesscelebandroid.p2")) {
                UserManager.getInstance().setHasPurchasedNoAds(true);
                UserManager.getInstance().save();
                AnalyticsTracker.onNoAdsPurchased();
                ConsentManager.optOutPermanently();
                EventBus.post(new PurchasedNoAdsEvent());
            } else if (product.productId.equals("com.alvolor.guesscelebandroid.p19")) {
                UserManager.getInstance().setHasPurchasedUnlimitedCoins(true);
                UserManager.getInstance().save();

                // Posts coinAmount without adding it to the balance, unlike the default branch.
                EventBus.post(new UpdateCoinsEvent("store", product.coinAmount));
            }  else {
                // Example: a product with coinAmount 500 adds 500 coins, saves, and posts an
                // UpdateCoinsEvent carrying 500 from the store source.
                UserManager.getInstance().addCoins(product.coinAmount); // Add credit of product
                UserManager.getInstance().save();

                EventBus.post(new UpdateCoinsEvent("store", product.coinAmount));
            }
        }
    };

    // Activate Rewards
    private EventListener<RedeemCreditsEvent> redeemListener = new EventListener<RedeemCreditsEvent>() {
        @Override
        public void onEvent(RedeemCreditsEvent event) {
            // Each reward type changes and saves the user or posts a follow-up event. The success
            // event is posted after the switch for every type, including types with no case.
            // Unlike a store purchase, NOADS here does not opt out of consent.
            RedeemReward productID = event.getData();
            switch (productID.type) {
                case NOADS:
                    UserManager.getInstance().setHasPurchasedNoAds(true);
                    UserManager.getInstance().save();
                    EventBus.post(new PurchasedNoAdsEvent());
                    break;
                case COIN:
                    UserManager.getInstance().addCoins(productID.amount);
                    UserManager.getInstance().save();
                    break;
                case UNLICOINS:
                    UserManager.getInstance().setHasPurchasedUnlimitedCoins(true);
                    UserManager.getInstance().save();
                    break;
                case OPTOUT:
                    // Only changes consent; nothing is saved to the user.
                    ConsentManager.optOutPermanently();
                    break;
                // Example: an amount of 12 posts the level id string "11".
                case SKIPTOLEVEL:
                    // The amount is the level number the player sees, which is the level id + 1.
                    EventBus.post(new RedeemSkipToLevelEvent("redeem", String.valueOf(productID.amount - 1)));
                    break;
            }
            EventBus.post(new RedeemCreditsSuccessEvent("redeem",
                    productID));
        }
    };

    // Clean up game state
    EventListener<AppTerminateEvent> terminateListener = new EventListener<AppTerminateEvent>() {
        @Override
        public void onEvent(AppTerminateEvent event) {
            // A game still in progress is ended as a forced quit; the pending video reward is
            // cleared in every case.
            if (getGameManager() != null) {
                if (getGameManager().isGameInProgress()) {
                    getGameManager().endGame(GameConstants.ExitType.FORCE_QUIT);
                }
            }

            VideoAdManager.getInstance().clearPendingReward();
        }
    };

    /**
     * Creates the game loop's handler and initializes the store with the application set in init,
     * so it depends on init having run.
     */
    public void onAppPaused() {
        this.gameLoop.createHandler();
        StoreManager.getInstance().initialize(this.application);
    }

    @Override
    public void onEvent(ConfigDownloadCompleteEvent event) {
        // Announces the update with null arguments and then applies the ad settings again through
        // initAds.
        EventBus.post(new ConfigUpdateCompleteEvent(null, null));
        initAds();
    }

    /**
     * Resets the user, clears saved progress, and stores isFirstLaunch as false, applying the
     * change right away.
     */
    public void finishFirstLaunch() {
        this.userManager.resetUser();
        ProgressManager.clear();
        UserDefaults.putBoolean("isFirstLaunch", false);
        UserDefaults.apply();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialized) {
        GameController.initialized = initialized;
    }

    public static GameController getInstance() {
        return INSTANCE;
    }

    public RemoteConfig getAdSettings() {
        return adSettings;
    }

    public MarketLauncher getMarketLauncher() {
        return marketLauncher;
    }



    public AnalyticsProviders getAnalyticsProviders() {
        return analyticsProviders;
    }

    public OfferwallRepository getOfferwall() {
        return offerwall;
    }

    public Analytics getAnalytics() {
        return this.analytics;
    }

    public AdManager getAdsManager() {
        return adsManager;
    }

    public NotificationSettings getNotificationSettings() {
        return notificationSettings;
    }

    public GameLoop getGameLoop() {
        return gameLoop;
    }

    public PopupQueue getPopupQueue() {
        return popupQueue;
    }

    public NotificationPopupScheduler getNotificationPopupScheduler() {
        return notificationPopupScheduler;
    }

    public RateMeManager getRateMeManager() {
        return rateMeManager;
    }

    public TransitionManager getTransitionManager() {
        return transitionManager;
    }

    public void onResume() {
        // configHandler is used directly, so init or getConfigHandler must have run first.
        configHandler.downloadConfig();
        RedeemCreditsChecker.getInstance().refresh();
    }

    public void setContext(Context context){
        // Replaces the context that getGameManager and getConfigHandler use when they create
        // objects lazily, and that initServices uses; init overwrites it with the application.
        this.context = context;
    }
}
