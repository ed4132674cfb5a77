package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import app.game.GameManager;
import app.game.InterstitialAdManager;
import app.game.NotifRewardManager;
import app.game.ProgressManager;
import app.game.VideoAdManager;
import app.game2.GameController;

import backend.BackendServer;

import com.alvolor.guesscelebandroid.activities.SplashActivity;
import com.alvolor.sharedlibs.core.UserDefaults;

import eventbus.EventBus;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import redeem.RedeemCreditsChecker;

/**
 * The whole app as a device runs it, for tests marked @Config(application = Application.class) and
 * @LazyApplication(ON): the host's part (a fresh process, the device id, the game's server stand-in
 * on this machine) is done before the app's process starts.
 */
public final class AppRun {

    public final BackendServer backend;
    public final Application app;
    private ActivityController<?> last;

    public AppRun() throws Exception {
        // what the previous test's process left in the shared class loader
        ((Map<?, ?>) Statics.get(EventBus.class, "listeners")).clear();
        Statics.reset(UserDefaults.class, "prefs", "editor");
        Statics.reset(GameManager.class, "instance");
        Statics.reset(RedeemCreditsChecker.class, "instance");
        Statics.reset(InterstitialAdManager.class, "instance");
        Statics.reset(VideoAdManager.class, "instance", "listener");
        Statics.reset(NotifRewardManager.class, "instance");
        resetProcessLifecycle();
        Field foreground = com.alvolor.guesscelebandroid.Application.class.getDeclaredField("inForeground");
        foreground.setAccessible(true);
        foreground.set(null, false);
        Field sound = app.analytics2.SoundPlayer.class.getDeclaredField("enabled");
        sound.setAccessible(true);
        sound.set(null, false);
        Field progress = ProgressManager.class.getDeclaredField("progress");
        progress.setAccessible(true);
        progress.set(Statics.get(ProgressManager.class, "instance"), null);
        for (String name : new String[] {"configHandler", "initialized"}) {
            Field field = GameController.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(GameController.getInstance(), name.equals("configHandler") ? null : (Object) false);
        }
        Ads.resetStandIns();

        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "0123456789abcdef");
        JSONObject config = json("celebrityGuessAndroidConfig.json");
        JSONObject small = json("smallCelebrityGuessAndroidConfig.json");
        backend = new BackendServer(config.put("AnalyticsNetworks", small.get("AnalyticsNetworks")).put("flight", small.get("flight")));
        System.setProperty("backend.url", backend.getUrl());
        app = RuntimeEnvironment.getApplication();
        installProviders(app);
    }

    /** The process lifecycle starts again, as in a new process: no activity started yet. */
    private static void resetProcessLifecycle() throws Exception {
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        for (String name : new String[] {"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent", "mRegistry"}) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, name.startsWith("mRegistry") ? new LifecycleRegistry(owner) : name.endsWith("Sent") ? (Object) true : (Object) 0);
        }
    }

    /**
     * The system's part Robolectric leaves out: it installs no content providers, so the process
     * lifecycle's initializer that the manifest declares is set up here.
     */
    public static void installProviders(Application app) {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app.getPackageName() + ".lifecycle-process");
    }

    private static JSONObject json(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/json", name))));
    }

    public static Intent launcher(Application app) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
    }

    /** The launcher starts the splash; the activity it then opens is returned, shown. */
    public <T extends Activity> T launch(Class<T> next) throws Exception {
        // the splash's minimum wait has passed by the time the game data are loaded
        idle(5000);
        Robolectric.buildActivity(SplashActivity.class, launcher(app)).setup();
        return follow(next);
    }

    /** Waits for the app to start an activity of that type and brings it up. */
    public <T extends Activity> T follow(Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        Statics.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        if (!started[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + started[0].getComponent());
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, started[0]).setup();
        last = controller;
        idle();
        return controller.get();
    }

    /** The controller of the activity follow brought up last. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> ActivityController<T> controller(Class<T> type) {
        return (ActivityController<T>) last;
    }

    /** Runs what is due on the main thread, the clock moved on by that many ms. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void idle() {
        idle(0);
    }

    public void stop() {
        backend.stop();
        System.clearProperty("backend.url");
    }
}
