/*
 * Keeps one Typeface per asset path, and the lock makes concurrent callers wait and share the
 * cached entry.
 */
package app.support;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads typefaces from the assets once and keeps them; a missing font gives Typeface.DEFAULT.
 */
public class FontLoader {
    private static final HashMap<String, Typeface> cache = new HashMap<>();

    public static synchronized Typeface loadTypeface(Context context, String assetPath) {
        Typeface typeface = cache.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            // The default face is stored too, so a path that failed is never read again.
            cache.put(assetPath, typeface);
        }
        return typeface;
    }
}
