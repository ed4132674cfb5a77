/*
 * Shows the splash while the game loads, then hands off to GameActivity. onCreate records the
 * launch type and source on the Application from the intent extras, prepares the game manager with
 * the small celebrity config and calls startWithSplash. When GameHandlerLoadedEvent arrives, the
 * activity unregisters and opens the game. A launcher start on top of a game that is already
 * running and initialized finishes without loading anything.
 */
package com.alvolor.guesscelebandroid.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.config.ConfigHandler;
import app.game2.GameController;
import app.event.GameHandlerLoadedEvent;
import app.game.GameConstants;
import app.game.GameManager;
import app.game.NotifRewardManager;
import app.support.DimensionUtils;
import app.support.ScaleHelper;

import com.alvolor.guesscelebandroid.Application;
import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.activities.gameactivity.GameActivity;
import com.alvolor.guesscelebandroid.services.OnClearFromRecentService;
import com.alvolor.sharedlibs.core.UserDefaults;

import eventbus.EventBus;
import eventbus.EventListener;

public class SplashActivity extends FragmentActivity implements EventListener<GameHandlerLoadedEvent> {

    public void startGameActivity() {
        // Opens the game with no transition animation and finishes, so pressing back in the game
        // does not return to the splash.
        Intent intent = new Intent(SplashActivity.this, GameActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
    @Override
    public void onEvent(GameHandlerLoadedEvent event) {
        // Unregisters before starting the game, so a second loaded event cannot open it again.
        EventBus.unregister(R.string.event_gamehandler_loaded, this);
        startGameActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application application = (Application)getApplication();

        UserDefaults.initDefault(application);

        startService(new Intent(getBaseContext(), OnClearFromRecentService.class));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Example: launchType launchTypePush with origin localytics clears the stored push
            // data, marks a push launch and adds the reward built from the extras. launchTypePush
            // from any other origin leaves the launch info as it was. Any other launchType, or
            // none at all, sets REGULAR with LaunchNormally.
            String launchType = bundle.getString("launchType");
            if (launchType != null && launchType.equals("launchTypePush")) {
                String origin = bundle.getString("origin");
                if ( origin != null && origin.equals("localytics") ) {
                    NotifRewardManager.clearPushData();
                    application.setLaunchInfo(GameConstants.LaunchSource.PUSH_NOTIFICATION, "LaunchByRemoteNotification");
                    NotifRewardManager.addReward(NotifRewardManager.rewardFromBundle(bundle));

                }
            } else {
                application.setLaunchInfo(GameConstants.LaunchSource.REGULAR, "LaunchNormally");
            }
        } else {
            application.setLaunchInfo(GameConstants.LaunchSource.REGULAR, "LaunchNormally");
        }

        // A launcher start on top of an already running game just closes this activity
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN) && GameController.isInitialized()) {
            finish();
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        DimensionUtils.setDensity(density);
        // Registered before startWithSplash, so the loaded event posted after the wait reaches
        // this activity.
        EventBus.register(R.string.event_gamehandler_loaded, this);
        ConfigHandler configHandler = GameController.getInstance().getConfigHandler();
        configHandler.loadSmallCelebrityConfig();
        GameManager gameManager = GameController.getInstance().getGameManager();
        gameManager.setConfig(configHandler.getConfig());
        gameManager.prepare();
        application.startWithSplash();
    }

    @Override
    protected void onDestroy() {
        // A splash destroyed before the game opens (recreated, or closed) no longer answers the
        // loaded event.
        EventBus.unregister(R.string.event_gamehandler_loaded, this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Called for each view the inflater creates, so density and the height-based scale are set
        // before any splash view is built.
        float density = getResources().getDisplayMetrics().density;
        DimensionUtils.setDensity(density);
        ScaleHelper.setScale(getResources().getDisplayMetrics().heightPixels);
        return super.onCreateView(name, context, attrs);
    }
}
