package imageloader;

import android.content.Context;

import java.util.Map;

import cache.DiskCache;
import cache.InternalDiskCacheFactory;
import cache.LruMemoryCache;
import cache.MemoryCache;
import cache.MemorySizeCalculator;
import collection.ArrayMap;
import engine.Engine;
import executor.TaskExecutor;
import manager.ConnectivityMonitorFactory;
import manager.DefaultConnectivityMonitorFactory;
import manager.RequestTracker;
import pool.ArrayPool;
import pool.BitmapPool;
import pool.BitmapPoolAdapter;
import pool.LruArrayPool;
import pool.LruBitmapPool;
import request.RequestOptions;

public final class LoaderBuilder {
  private TaskExecutor sourceExecutor;
  private TaskExecutor diskExecutor;
  private int threadCount = 4;
  private MemorySizeCalculator memorySizeCalculator;
  private MemoryCache memoryCache;
  private BitmapPool bitmapPool;
  private ArrayPool arrayPool;
  private TaskExecutor animationExecutor;
  private ConnectivityMonitorFactory connectivityMonitorFactory;
  private Engine engine;
  private boolean useLowMemoryMode;
  private DiskCache.Factory diskCacheFactory;
  private RequestTracker.Listener requestListener;
  private RequestOptions requestOptionsFactory = new RequestOptions();
  private final Map<Class<?>, TypeAdapter<?, ?>> typeAdapters = new ArrayMap<>();

  /**
   * Fills in a default for every component left unset. Defaults are stored in the fields, so a
   * second build reuses them.
   */
  ImageRequests build(Context context) {
    if (diskExecutor == null) {
      diskExecutor = TaskExecutor.newDiskExecutor();
    }

    if (sourceExecutor == null) {
      sourceExecutor = TaskExecutor.newSourceExecutor();
    }

    if (animationExecutor == null) {
      animationExecutor = TaskExecutor.newAnimationExecutor();
    }

    // Must come before the pools and memory cache, because their sizes come from this calculator.
    if (memorySizeCalculator == null) {
      memorySizeCalculator = new MemorySizeCalculator.Builder(context).build();
    }

    if (connectivityMonitorFactory == null) {
      connectivityMonitorFactory = new DefaultConnectivityMonitorFactory();
    }

    if (bitmapPool == null) {
      int size = memorySizeCalculator.getBitmapPoolSize();
      // A size of zero or less means no LRU bitmap pool, and an adapter is used instead.
      if (size > 0) {
        bitmapPool = new LruBitmapPool(size);
      } else {
        bitmapPool = new BitmapPoolAdapter();
      }
    }

    if (arrayPool == null) {
      arrayPool = new LruArrayPool(memorySizeCalculator.getArrayPoolSize());
    }

    if (memoryCache == null) {
      memoryCache = new LruMemoryCache(memorySizeCalculator.getMemoryCacheSize());
    }

    if (diskCacheFactory == null) {
      diskCacheFactory = new InternalDiskCacheFactory(context);
    }

    if (engine == null) {
      // Besides the configured executors, the engine receives a freshly created unlimited source
      // executor and animation executor.
      engine = new Engine(memoryCache, diskCacheFactory, sourceExecutor, diskExecutor,
          TaskExecutor.newUnlimitedSourceExecutor(), TaskExecutor.newAnimationExecutor(), useLowMemoryMode);
    }


    // A new tracker is made on every build. The listener may be null if it was never set.
    RequestTracker listenerRequestTracker = new RequestTracker(requestListener);

    // The type adapter map is handed over as is, not copied.
    return new ImageRequests(
        context,
        engine,
        memoryCache,
        bitmapPool,
        arrayPool,
        listenerRequestTracker,
        connectivityMonitorFactory,
        threadCount,
        requestOptionsFactory.build(),
        typeAdapters);
  }

  void setRequestListener(RequestTracker.Listener requestListener) {
    this.requestListener = requestListener;
  }
}
