/*
 * Plays short game sounds through one shared SoundPool held in static state. initialize, or
 * initDefault, must run first: it stores the context and builds the pool. loadSounds then fills
 * the pool and maps each resource id to the sound id the pool returned. play looks that mapping up
 * and plays the sound only while the enabled flag, set by setEnabled, is true.
 */
package app.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.util.Logger;

public final class SoundPlayer {
    /**
     * Maps a resource id to the sound id the pool returned on load; a resource never passed to
     * loadSounds has no entry.
     */
    private static ConcurrentHashMap<Integer, Integer> soundIds =
            new ConcurrentHashMap<>();
    private static ConcurrentHashMap<Integer, Object> pendingSounds =
            new ConcurrentHashMap<>();

    private static SoundPool soundPool;

    private static Context appContext;

    /**
     * maxStreams is the pool size initDefault uses. volume and playbackRate are widened to float
     * when passed to play, so both mean full volume and normal speed.
     */
    private static int maxStreams = 8, priority = 1,
            volume = 1, playbackRate = 1;

    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        SoundPlayer.enabled = enabled;

        if (!SoundPlayer.enabled) {
            onDisabled();
        } else {
            onEnabled();
        }
    }

    // no-op hook
    private static void onDisabled() {

    }

    // no-op hook
    private static void onEnabled() {

    }

    public static void initialize(Context context, int maxSounds) {
        appContext = context;

        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        soundPool = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .setMaxStreams(maxSounds)
                .build();

        // Loading finishes asynchronously; this listener only logs the sound id and status, where
        // a status of 0 means success.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
                Logger.debug("SoundPlayer", "loaded sound " + soundId + " " + status);
            }
        });
    }

    public static void initDefault(Context context) {
        initialize(context, maxStreams);
    }

    public static void loadSounds(final List<Integer> resourceIds) {
        for (Integer resourceId: resourceIds) {
            // Needs initialize to have run, since soundPool and appContext are read here.
            int soundId = soundPool.load(appContext, resourceId, priority);
            soundIds.put(resourceId, soundId);
        }
    }

    public static void disable() {
        onDisabled();
    }

    public static void enable() {
        onEnabled();
    }

    public static void play(final int resourceId) {
        // Checked on the calling thread, before any thread is started.
        if (!enabled) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A resource that was never loaded yields null here, and then nothing plays.
                final Integer soundId = soundIds.get(resourceId);
                if (soundId != null)
                    soundPool.play(soundId, volume, volume, priority,
                            0, playbackRate);
            }
        }).start();
    }
}
