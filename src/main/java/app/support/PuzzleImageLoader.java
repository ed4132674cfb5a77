package app.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a puzzle picture at its own pixel size. Id 0 (no drawable of that name) gives null.
 */
public class PuzzleImageLoader
{
    public static Bitmap loadImage(Context context, int drawableResId)
    {
        if (drawableResId == 0)
        {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return BitmapFactory.decodeResource(context.getResources(), drawableResId, options);
    }
}
