package app.animation;

import android.view.animation.Interpolator;

/**
 * Eases in and out along half a cosine wave, so a REVERSE repeat swells and settles smoothly.
 */
public class PulseInterpolator implements Interpolator
{
    @Override
    public float getInterpolation(float input)
    {
        return (float) (1 - Math.cos(Math.PI * input)) / 2f;
    }
}
