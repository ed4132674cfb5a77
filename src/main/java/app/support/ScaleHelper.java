/*
 * Holds one global scale factor, derived from display density, that applyScale multiplies by.
 */
package app.support;

public class ScaleHelper {
	
	private static float scale = 1f; 
	
	public static void setScale(float displayDensity) {
		// Density 2000 gives 0.7; 3000 gives 1.05, which is clamped to 1.
		scale = (displayDensity * 0.35f) / 1000.0f;
		if (scale > 1.0f)
			scale = 1.0f;
	}
	public static float applyScale(float value) {
		return value*scale;
	}
}
