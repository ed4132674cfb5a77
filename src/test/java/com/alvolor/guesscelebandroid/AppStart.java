package com.alvolor.guesscelebandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): does the host's part under Robolectric and no more. It launches the
 * activity that the manifest's MAIN/LAUNCHER filter names (with the game's server replaced by the
 * stand-in in stubs/backend on this machine), lets the app run, follows each activity
 * the app starts, prints what shows and writes a PNG of each screen to target/screens/.
 * Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = com.alvolor.guesscelebandroid.Application.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {

    @Test
    public void start() throws Exception {
        // the game's server is replaced by the stand-in on this machine, serving the bundled config
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/json/celebrityGuessAndroidConfig.json"))));
        JSONObject small = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/json/smallCelebrityGuessAndroidConfig.json"))));
        config.put("AnalyticsNetworks", small.get("AnalyticsNetworks")).put("flight", small.get("flight"));
        BackendServer backend = new BackendServer(config);
        System.setProperty("backend.url", backend.getUrl());
        // the device's id, which Robolectric leaves unset; then the app's process starts
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "0123456789abcdef");
        Application app = RuntimeEnvironment.getApplication();
        // the system installs the manifest's content providers; Robolectric leaves that out, so the
        // process lifecycle's initializer is set up here
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app.getPackageName() + ".lifecycle-process");
        System.out.println("start: application " + app.getClass().getName());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        if (launchers.isEmpty()) {
            runFor(2);
            System.out.println("start: no launcher activity in the build");
            return;
        }
        intent.setClassName(app, launchers.get(0).activityInfo.name);
        File screens = new File("target/screens");
        screens.mkdirs();
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            runFor(8);
            show(activity, new File(screens, screen + "-" + type.getSimpleName() + ".png"));
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    /** Lets the main looper and the app's background threads run for that many seconds, the clock in step with real time. */
    private static void runFor(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 4; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    private static void show(Activity activity, File png) throws Exception {
        System.out.println("activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                System.out.println("  fragment: " + fragment.getClass().getName() + (fragment.isVisible() ? "" : " (hidden)"));
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("  dialog: " + dialog.getClass().getName());
            }
        }
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screen: " + png);
        }
    }
}
