package app.animation;

import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Eases in and out along half a cosine wave, so a REVERSE repeat swells and settles smoothly.
 */
public class PulseInterpolator extends AccelerateDecelerateInterpolator
{
}
