/*
 * Stores a time and a blur amount as floats. A step is built either directly or from a map whose
 * "time" and "blurAmount" entries are numeric strings.
 */
package app.model;

import java.util.HashMap;

public class BlurStep {
    private float time;
    private float blurAmount;

    public BlurStep(HashMap<String, Object> opts) {
        // A missing key makes parseFloat throw NullPointerException, and a non-String value throws
        // ClassCastException.
        time = Float.parseFloat((String) opts.get("time"));
        blurAmount = Float.parseFloat((String) opts.get("blurAmount"));
    }

    public BlurStep(float t, float blur) {
        time = t;
        blurAmount = blur;
    }

    public float getBlurAmount() {
        return blurAmount;
    }

    public float getTime() {
        return time;
    }

    public void setBlurAmount(float amount) {
        blurAmount = amount;
    }

    public void setTime(float t) {
        time = t;
    }
}
