/*
 * Builds a Glide instance with LoaderBuilder, installs it as the global Glide and loads a small
 * in-memory PNG into an ImageView, to show the instance decodes images end to end. tearDown calls
 * Glide.tearDown so the global instance does not carry over into other tests.
 */
package imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testutil.Statics;

@RunWith(RobolectricTestRunner.class)
public class LoaderBuilderTest {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void buildsAGlideThatLoadsImages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Glide glide = new LoaderBuilder().build(context);
        Glide.init(glide);
        assertTrue(glide.getBitmapPool() instanceof LruBitmapPool);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 6x4 bitmap is encoded as PNG, and override(6, 4) asks for that exact size, so the
        // loaded bitmap's dimensions can be checked.
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageView view = new ImageView(context);
        Glide.with(context).load(png.toByteArray()).override(6, 4).into(view);
        // Glide delivers the image asynchronously, so the test polls until the view has a
        // drawable.
        Statics.await(() -> view.getDrawable() != null);
        Bitmap loaded = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(6, loaded.getWidth());
        assertEquals(4, loaded.getHeight());
    }
}
