package app.analytics2;

import com.alvolor.guesscelebandroid.R;

import java.util.ArrayList;
import java.util.List;

import settings.GameSettings;

public class SoundPlayer {

    private static boolean enabled;

    /** Set whether sound effects are played and store it in the game settings. */
    public static final void setEnabled(boolean enable) {
        app.audio.SoundPlayer.setEnabled(enable);
        GameSettings.getInstance().setSoundEnabled(enable);
        enabled = enable;
    }


    /** Preloads sounds on a background thread. */
    public static final void preloadSounds() {
        List<Integer> sfxList = new ArrayList<>();
        sfxList.add(R.raw.sfx_tap);
        sfxList.add(R.raw.sfx_pop);
        sfxList.add(R.raw.sfx_answer_correct );
        sfxList.add(R.raw.sfx_answer_wrong);
        sfxList.add(R.raw.sfx_level_success);
        sfxList.add(R.raw.sfx_level_lose);
        sfxList.add(R.raw.sfx_game_win);
        sfxList.add(R.raw.sfx_game_lose);

        new Thread(new Runnable() {
            @Override
            public void run() {
                app.audio.SoundPlayer.loadSounds(sfxList);
            }
        }).start();

        enabled = GameSettings.getInstance().isSoundEnabled();
        app.audio.SoundPlayer.setEnabled(enabled);
    }


    /**
     * Play a sound effect.
     */
    public static final void playEffect(int soundEffectString) {
        app.audio.SoundPlayer.play(SoundEffect.getRawResource(soundEffectString));
    }


    /** Returns true if sound effects are enabled. */
    public static final boolean isEnabled() {
        return enabled;
    }

    /** Plays an answer correct sound. */
    public static final void playAnswerCorrect() {
        app.audio.SoundPlayer.play(R.raw.sfx_answer_correct);
    }

    /** Plays answer wrong sound. */
    public static final void playAnswerWrong() {
        app.audio.SoundPlayer.play(R.raw.sfx_answer_wrong);
    }

    /** Plays a win sound. */
    public static final void playGameWin() {
        app.audio.SoundPlayer.play(R.raw.sfx_game_win);
    }

    /** Plays a level lost sound. */
    public static final void playLevelLose() {
        app.audio.SoundPlayer.play(R.raw.sfx_level_lose);
    }

    /** Plays level success sound. */
    public static final void playLevelSuccess() {
        app.audio.SoundPlayer.play(R.raw.sfx_level_success);
    }

    /** Plays button tap sound. */
    public static final void playButtonTap(){
        app.audio.SoundPlayer.play(R.raw.sfx_tap);
    }

}
