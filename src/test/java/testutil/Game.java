package testutil;

import android.app.Application;

import app.game.GameManager;
import app.game2.GameController;
import app.support.JsonLoader;

import backend.BackendServer;

import redeem.RedeemCreditsChecker;

import com.alvolor.sharedlibs.core.GameConfig;
import com.alvolor.sharedlibs.core.UdidProvider;
import com.alvolor.sharedlibs.core.UserDefaults;

import java.lang.reflect.Field;

import org.json.JSONObject;

/** Starts the game as the app does, against a local stand-in of the game's server. */
public final class Game {

    public final BackendServer backend;

    /** The bundled config with the small config's rows, as the server sends it. */
    public static JSONObject servedConfig(Application app) throws Exception {
        JSONObject config = JsonLoader.load(app, "json/celebrityGuessAndroidConfig.json", JsonLoader.LoadSource.GET_FROM_BINARY);
        JSONObject small = JsonLoader.load(app, "json/smallCelebrityGuessAndroidConfig.json", JsonLoader.LoadSource.GET_FROM_BINARY);
        return config.put("AnalyticsNetworks", small.get("AnalyticsNetworks")).put("flight", small.get("flight"));
    }

    /**
     * GameController.init on a worker thread (as the app's task runner runs it), then its
     * main-thread start (onAppPaused); the controller's config reader from an earlier test is
     * dropped first.
     */
    public Game(Application app) throws Exception {
        Statics.reset(UserDefaults.class, "prefs", "editor");
        UserDefaults.initDefault(app);
        UdidProvider.setContext(app);
        GameConfig.setConfig("game", "", "device-1");
        Ads.resetStandIns();
        backend = new BackendServer(servedConfig(app));
        System.setProperty("backend.url", backend.getUrl());

        Statics.reset(GameManager.class, "instance");
        Statics.reset(RedeemCreditsChecker.class, "instance");
        GameController game = GameController.getInstance();
        Field hub = GameController.class.getDeclaredField("configHandler");
        hub.setAccessible(true);
        hub.set(game, null);
        Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                game.init(app);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        worker.start();
        worker.join();
        if (failure[0] != null) {
            throw new AssertionError("init failed", failure[0]);
        }
        game.onAppPaused();
    }

    public void stop() {
        backend.stop();
        System.clearProperty("backend.url");
    }
}
