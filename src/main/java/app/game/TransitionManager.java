package app.game;

import app.config.RemoteConfig;
import app.game2.GameController;
import app.model.BlurSequence;
import app.model.BlurStep;
import app.support.JsonLoader;

import java.util.HashMap;

/**
 * The pixelation timeline of a level, read from the config's "BlurTiming" rows (absolute times in
 * seconds, each with the blur amount reached then).
 */
public class TransitionManager {
    private BlurSequence blurSequence = new BlurSequence();

    /** A failed row leaves the timeline as it was before. */
    @SuppressWarnings("unchecked")
    public void loadTransitions() {
        RemoteConfig config = GameController.getInstance().getAdSettings();
        if (config == null || config.blurTiming == null) {
            return;
        }
        try {
            BlurSequence sequence = new BlurSequence();
            for (Object row : JsonLoader.toList(config.blurTiming)) {
                sequence.add(new BlurStep((HashMap<String, Object>) row));
            }
            sequence.toDeltas();
            blurSequence = sequence;
        } catch (Exception e) {
            // keep the previous timeline
        }
    }

    /** A fresh copy each time, since the pixelation timer uses its steps up. */
    public BlurSequence getBlurSequence() {
        return blurSequence.copy();
    }
}
