/*
 * Both methods scale a dimension by amount/ratio: amount 50, ratio 100, height 800 gives 400.
 */
package app.support;

public class RatioScaler {

    public static float scaleByRatio(float amount, float ratio, float currentHeight) {
        return currentHeight * (amount / ratio);
    }

    public static float scaleByRatioAgain(float amount, float ratio, float currentWidth) {
        return currentWidth * (amount / ratio);
    }
}
