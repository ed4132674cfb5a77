package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.manager.ConnectivityMonitorFactory;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.request.RequestOptions;

import java.util.Collections;
import java.util.Map;

/**
 * Glide's constructor and its experiments are package-private in Glide 4.12. imageloader.LoaderBuilder,
 * the app's copy of GlideBuilder kept outside this package, builds its Glide through these two
 * calls, with Glide's default experiments and no global request listeners.
 */
public final class GlideAccess {
    private static final GlideExperiments EXPERIMENTS = new GlideExperiments.Builder().build();

    private GlideAccess() {
    }

    public static RequestManagerRetriever newRequestManagerRetriever(
            RequestManagerRetriever.RequestManagerFactory factory) {
        return new RequestManagerRetriever(factory, EXPERIMENTS);
    }

    public static Glide newGlide(Context context, Engine engine, MemoryCache memoryCache,
            BitmapPool bitmapPool, ArrayPool arrayPool, RequestManagerRetriever requestManagerRetriever,
            ConnectivityMonitorFactory connectivityMonitorFactory, int logLevel,
            RequestOptions defaultRequestOptions, Map<Class<?>, TransitionOptions<?, ?>> defaultTransitionOptions) {
        return new Glide(context, engine, memoryCache, bitmapPool, arrayPool, requestManagerRetriever,
                connectivityMonitorFactory, logLevel, () -> defaultRequestOptions, defaultTransitionOptions,
                Collections.emptyList(), EXPERIMENTS);
    }
}
