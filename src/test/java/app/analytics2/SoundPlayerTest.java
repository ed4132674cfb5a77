/*
 * Drives the static sound player on Robolectric. The shared preferences are reset and
 * re-initialised, then the player is initialised. Its private static soundPool and soundIds fields
 * are read by reflection so the test can wait for preloading and inspect what the shadow pool
 * played. Effects play while sound is on. Turning sound off is expected to reach GameSettings, to
 * survive another preload, and to stop later effects.
 */
package app.analytics2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.sharedlibs.core.UserDefaults;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import settings.GameSettings;
import testutil.Statics;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void effectsPlayByCodeWhileSoundIsOnAndTheChoiceIsKept() throws Exception {
        // The preference fields are static, so they are cleared before initDefault to keep earlier
        // tests' values out.
        Statics.reset(UserDefaults.class, "prefs", "editor");
        UserDefaults.initDefault(context);
        app.audio.SoundPlayer.initDefault(context);
        Field field = app.audio.SoundPlayer.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        // The shadow of the pool the player itself owns, so plays made through the player are
        // recorded here.
        ShadowSoundPool pool = shadowOf((SoundPool) field.get(null));

        Field ids = app.audio.SoundPlayer.class.getDeclaredField("soundIds");
        ids.setAccessible(true);
        SoundPlayer.preloadSounds();
        assertTrue(SoundPlayer.isEnabled());
        // Preloading finishes asynchronously; nothing is played until all eight sound ids are
        // registered.
        Statics.await(() -> ((Map<?, ?>) ids.get(null)).size() == 8);
        // one at a time: each plays on its own thread, and the shadow pool's record is not thread-safe
        SoundPlayer.playEffect(SoundEffect.ANSWER_CORRECT.getCode());
        Statics.await(() -> pool.wasResourcePlayed(R.raw.sfx_answer_correct));
        SoundPlayer.playLevelLose();
        Statics.await(() -> pool.wasResourcePlayed(R.raw.sfx_level_lose));

        SoundPlayer.setEnabled(false);
        assertFalse(GameSettings.getInstance().isSoundEnabled());
        // A second preload leaves sound off, so the stored choice outlasts a reload.
        SoundPlayer.preloadSounds();
        assertFalse(SoundPlayer.isEnabled());
        pool.clearPlayed();
        SoundPlayer.playEffect(SoundEffect.BUTTON_TAP.getCode());
        // With sound off there is no condition that will become true, so a fixed pause gives a
        // stray play time to show up before the check.
        Thread.sleep(300);
        assertFalse(pool.wasResourcePlayed(R.raw.sfx_tap));
    }
}
