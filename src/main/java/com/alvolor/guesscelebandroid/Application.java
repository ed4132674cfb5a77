/*
 * Keeps process-wide launch state and runs the app start-up sequence. onCreate sets the static
 * instance and runs the analytics setup that depends on consent. SplashActivity records a launch
 * type and source with setLaunchInfo, then calls startWithSplash, which runs initialize and a
 * minimum splash wait through TaskRunner before startSession flags GameController initialized and
 * posts the loaded event. Later returns to the foreground go through onAppStarted, which tracks a
 * launch with the stored type and source and then resets them to REGULAR and empty. The
 * advertising id is fetched off the main thread into a static field and reads as empty until a
 * lookup succeeds.
 */
package com.alvolor.guesscelebandroid;

import android.content.Context;
import android.os.AsyncTask;

import app.analytics2.SoundPlayer;
import app.consent.ConsentManager;
import app.game2.GameController;
import app.event.AppForegroundEvent;
import app.event.GameHandlerLoadedEvent;
import app.game.GameConstants;
import app.game.GameManager;
import app.game.NotifRewardManager;
import androidx.multidex.MultiDex;
import app.model.PushRewardData;
import tasks.TaskRunner;
import app.util.ElapsedTimer;
import app.util.Logger;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.alvolor.sharedlibs.core.SmurfApplication;
import com.alvolor.sharedlibs.core.UdidProvider;
import com.localytics.androidx.r0_2;
import com.localytics.androidx.s0_2;

import com.alvolor.guesscelebandroid.R;

import eventbus.Event;
import eventbus.EventBus;

import com.bumptech.glide.Glide;

import java.io.IOException;

public class Application extends SmurfApplication {

    /**
     * Assigned first thing in onCreate, before super.onCreate runs.
     */
    public static Application instance;
    /**
     * Empty means not yet known: onAppStarted then fetches the id before tracking instead of
     * passing it straight to trackLaunch.
     */
    private static String advertisingId ="";
    private static boolean inForeground;
    /**
     * Type and source of the next launch to track; both go back to REGULAR and empty after each
     * tracked launch, and an empty source in onAppStarted becomes LaunchByMultitask.
     */
    private GameConstants.LaunchSource launchType = GameConstants.LaunchSource.REGULAR;
    private String launchSource ="";
    private boolean initialized=false;

    @Override
    protected void onAppPaused() {
        super.onAppPaused();

        // The manager can be null early in start-up, so an exit is only tracked for an existing,
        // active game.
        GameManager gameManager = GameController.getInstance().getGameManager();
        if(gameManager!=null&& gameManager.isActive()) {
            gameManager.trackExit(GameConstants.ExitType.MULTITASK);
        }
        inForeground = false;
        EventBus.post(new Event() {
            public int getNameResId() {
                return R.string.event_app_entered_background;
            }
        });
    }

    @Override
    protected void onAppStarted() {

        super.onAppStarted();

        // A pending push reward is cleared from storage, added to the rewards and marks the launch
        // as coming from a push notification, so the launch tracked below carries that source.
        PushRewardData pushReward = NotifRewardManager.getPushReward();

        if (pushReward != null) {
            NotifRewardManager.clearPushData();
            NotifRewardManager.addReward(pushReward);
            setLaunchInfo(GameConstants.LaunchSource.PUSH_NOTIFICATION, "LaunchByRemoteNotification");
        }

        final GameManager gameManager = GameController.getInstance().getGameManager();
        if (gameManager != null) {
            // Example: a return from the task switcher with nothing set by setLaunchInfo tracks
            // REGULAR with source LaunchByMultitask.
            if(launchSource.equals("")){
                launchSource="LaunchByMultitask";
            }
            // The first start is tracked once, by startSession, when the splash has loaded the game.
            if (gameManager.isActive() && GameController.isInitialized()) {
                // With no advertising id yet, sendLaunchEvent looks it up on a background thread
                // and tracks when that finishes; otherwise the launch is tracked at once.
                if (advertisingId.equals("")) {
                    sendLaunchEvent(getApplicationContext(), launchType, launchSource);
                } else {
                    GameController.getInstance().getGameManager().trackLaunch(launchType, launchSource, advertisingId);
                }
                // Tracked once: the next return with no new source counts as multitask again.
                launchType = GameConstants.LaunchSource.REGULAR;
                launchSource = "";
            }
        }

        if(GameController.getInstance().getAdsManager()!=null) {
            GameController.getInstance().getAdsManager().onAppForeground();
        }

        Application.inForeground = true;

        // Because the source is reset after a tracked launch, this event then carries an empty
        // source; when no launch was tracked it carries the stored source, such as
        // LaunchByMultitask.
        EventBus.post(new AppForegroundEvent(null,launchSource));
    }

    /**
     * Runs after the splash wait. Posting GameHandlerLoadedEvent lets SplashActivity open the
     * game. The launch type and source are then cleared, so a later foreground with no new source counts as
     * multitask.
     */
    void startSession() {
        // GameController is paused and then resumed before it is flagged initialized, the flag
        // that onAppStarted and SplashActivity check.
        GameController.getInstance().onAppPaused();
        GameController.getInstance().onResume();
        GameController.setInitialized(true);

        EventBus.post(new GameHandlerLoadedEvent());
        // The first launch is tracked with whatever id the fetch started by initialize has stored
        // by now, which may still be empty.
        GameController.getInstance().getGameManager().trackLaunch(launchType, launchSource, advertisingId);
        launchType = GameConstants.LaunchSource.REGULAR;
        launchSource ="";
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files right after the base context is attached, before any
        // code in them is loaded.
        MultiDex.install(this);
    }

    public void setLaunchInfo(GameConstants.LaunchSource launchType, String launchSource) {
        this.launchType = launchType;
        this.launchSource = launchSource;
    }

    /**
     * Loads the game data; later calls do nothing.
     */
    public void initialize() {
        // A second call returns here before any of the set-up below runs again.
        if (initialized) {
            return;
        }
        initialized=true;
        Glide.get(this);
        fetchAdvertisingIdInBackground(getApplicationContext());
        GameController.getInstance().init(this);
        NotifRewardManager.init(this);
        SoundPlayer.preloadSounds();
    }

    public void startWithSplash(){
        // Keeps the splash up at least five seconds from start: with 1200 ms elapsed after
        // initialize the runnable sleeps 3800 ms; with 6000 ms elapsed the delay is negative and
        // there is no sleep.
        final long MINIMUM_SPLASH_SCREEN_TIME = 5000;
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                initialize();
                long timeSinceStart = ElapsedTimer.elapsedSinceStart();
                long delay = MINIMUM_SPLASH_SCREEN_TIME - timeSinceStart;
                if (delay > 0) {
                    try{
                        // An interrupted sleep is only logged and the runnable ends early.
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        Logger.error("Application","load 1 error",e);
                    }
                }
            }
        },new Runnable() {
            @Override
            public void run() {
                startSession();
            }
        });
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate, so getInstance already returns this object for code run
        // during it.
        instance = this;
        super.onCreate();
        GameController.getInstance().setContext(this);
        NotifRewardManager.init(this);
        configureLocalytics();
    }

    private void configureLocalytics () {

        r0_2.l(true);

        r0_2.j(this);

        // The rest of the setup only runs once the player has given consent
        if ( false == ConsentManager.getInstance().isConsentGiven() ) {
            r0_2.q(false);
        } else {

            r0_2.l(false);

            r0_2.n(UdidProvider.getUdid());

            r0_2.k();

            r0_2.v();

            // Only the consent branch registers these lifecycle callbacks; without consent none
            // are added.
            registerActivityLifecycleCallbacks(new s0_2(true));
        }
    }

    private static void sendLaunchEvent(final Context context, final GameConstants.LaunchSource type, final String source){
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Runs the blocking lookup off the main thread; onPostExecute then runs on the
                // main thread.
                fetchAdvertisingId(context);
                return getAdvertisingId();
            }
            @Override
            protected void onPostExecute(String id) {
                // The game manager may be gone by the time the lookup ends, and tracking is
                // skipped then.
                if (GameController.getInstance().getGameManager() == null) {
                    return;
                }
                GameController.getInstance().getGameManager().trackLaunch(type, source, getAdvertisingId());
            }
        }.execute();
    }

    /**
     * getAdvertisingIdInfo blocks and must not be called on the main thread, so both callers run
     * this on a worker thread. Each caught failure only prints its trace and leaves the previous
     * value, so the id stays empty until a lookup succeeds.
     */
    private static void fetchAdvertisingId(Context context) {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            // No id (tracking limited, for example) counts as not yet known.
            advertisingId = adInfo.getId() != null ? adInfo.getId() : "";
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private static void fetchAdvertisingIdInBackground(final Context context) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                fetchAdvertisingId(context);
            }
        });
        t.start();
    }
    static String getAdvertisingId(){
        return advertisingId;
    }

    /**
     * Typed as Context for callers that need only a context; it returns the instance set in
     * onCreate.
     */
    public static Context getInstance() {
        return instance;
    }

    /**
     * Written by onAppPaused and onAppStarted; false until the first start.
     */
    public static boolean isInForeground(){
        return inForeground;
    }

}
