package app.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads a puzzle picture at its own size.
 */
public class PuzzleImageLoader {
    /** null for id 0 (no drawable of that name) or a picture that does not decode. */
    public static Bitmap loadImage(Context context, int drawableResId) {
        if (drawableResId == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return BitmapFactory.decodeResource(context.getResources(), drawableResId, options);
    }
}
