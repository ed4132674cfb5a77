package app.support;

/**
 * Screen density and the ratio of the screen width to the width the layouts were designed for.
 * The scale helpers give pixels (for setTextSize(COMPLEX_UNIT_PX) and layout params).
 */
public class DimensionUtils {
    private static float density = 1f;
    private static float widthRatio = 1f;

    public static void setDensity(float displayDensity) {
        density = displayDensity;
    }

    /** E.g. a 411 dp wide screen for a 360 dp design gives a ratio of about 1.14. */
    public static void setDesignWidth(int screenWidthDp, int designWidthDp) {
        widthRatio = (float) screenWidthDp / designWidthDp;
    }

    public static float dpToPixels(float dp) {
        return dp * density;
    }

    public static float getScaledSize(float dp) {
        return dp * density * widthRatio;
    }

    public static int scale(int dp) {
        return Math.round(getScaledSize(dp));
    }
}
