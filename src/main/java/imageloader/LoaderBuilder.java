/*
 * Assembles a Glide instance from optional components and fills in a default for each component
 * left unset when build runs. The memory size calculator is resolved before the bitmap pool, array
 * pool and memory cache, because their sizes come from it. The memory cache and disk cache factory
 * are resolved before the engine, which takes both. The defaults are stored back into the fields,
 * so a second build reuses the components made by the first.
 */
package imageloader;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import androidx.collection.ArrayMap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideAccess;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.manager.ConnectivityMonitorFactory;
import com.bumptech.glide.manager.DefaultConnectivityMonitorFactory;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.request.RequestOptions;

public final class LoaderBuilder {
  private GlideExecutor sourceExecutor;
  private GlideExecutor diskExecutor;
  /**
   * Passed to Glide as its log level; it stays INFO because nothing shown changes it.
   */
  private int logLevel = Log.INFO;
  private MemorySizeCalculator memorySizeCalculator;
  private MemoryCache memoryCache;
  private BitmapPool bitmapPool;
  private ArrayPool arrayPool;
  private GlideExecutor animationExecutor;
  private ConnectivityMonitorFactory connectivityMonitorFactory;
  private Engine engine;
  /**
   * Only has an effect when the engine is created inside build.
   */
  private boolean useLowMemoryMode;
  private DiskCache.Factory diskCacheFactory;
  private RequestManagerRetriever.RequestManagerFactory requestManagerFactory;
  /**
   * Locked during build, so the options Glide receives can no longer be changed.
   */
  private RequestOptions defaultRequestOptions = new RequestOptions();
  /**
   * Default transitions keyed by resource class; Glide gets this same map instance.
   */
  private final Map<Class<?>, TransitionOptions<?, ?>> defaultTransitionOptions = new ArrayMap<>();

  /**
   * Each null check assigns the field itself rather than a local variable, so these defaults stay
   * on the builder after the call.
   */
  Glide build(Context context) {
    if (diskExecutor == null) {
      diskExecutor = GlideExecutor.newDiskCacheExecutor();
    }

    if (sourceExecutor == null) {
      sourceExecutor = GlideExecutor.newSourceExecutor();
    }

    if (animationExecutor == null) {
      animationExecutor = GlideExecutor.newAnimationExecutor();
    }

    if (memorySizeCalculator == null) {
      memorySizeCalculator = new MemorySizeCalculator.Builder(context).build();
    }

    if (connectivityMonitorFactory == null) {
      connectivityMonitorFactory = new DefaultConnectivityMonitorFactory();
    }

    if (bitmapPool == null) {
      int size = memorySizeCalculator.getBitmapPoolSize();
      // A calculator that reports a size of 0 gets a BitmapPoolAdapter instead of an LRU pool
      // sized 0.
      if (size > 0) {
        bitmapPool = new LruBitmapPool(size);
      } else {
        bitmapPool = new BitmapPoolAdapter();
      }
    }

    if (arrayPool == null) {
      arrayPool = new LruArrayPool(memorySizeCalculator.getArrayPoolSizeInBytes());
    }

    if (memoryCache == null) {
      memoryCache = new LruResourceCache(memorySizeCalculator.getMemoryCacheSize());
    }

    if (diskCacheFactory == null) {
      diskCacheFactory = new InternalCacheDiskCacheFactory(context);
    }

    if (engine == null) {
      // Besides the shared disk and source executors, the engine gets a new unlimited source
      // executor and a new animation executor.
      engine = new Engine(memoryCache, diskCacheFactory, diskExecutor, sourceExecutor,
          GlideExecutor.newUnlimitedSourceExecutor(), GlideExecutor.newAnimationExecutor(), useLowMemoryMode);
    }


    // A new retriever is made on every build. The factory may be null if it was never set.
    RequestManagerRetriever requestManagerRetriever = GlideAccess.newRequestManagerRetriever(requestManagerFactory);

    // The transition options map is handed over as is, not copied.
    return GlideAccess.newGlide(
        context,
        engine,
        memoryCache,
        bitmapPool,
        arrayPool,
        requestManagerRetriever,
        connectivityMonitorFactory,
        logLevel,
        defaultRequestOptions.lock(),
        defaultTransitionOptions);
  }

  /**
   * A null factory is stored as given and passed unchanged to the retriever on the next build.
   */
  void setRequestManagerFactory(RequestManagerRetriever.RequestManagerFactory requestManagerFactory) {
    this.requestManagerFactory = requestManagerFactory;
  }
}
