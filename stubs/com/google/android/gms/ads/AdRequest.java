package com.google.android.gms.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for AdMob's AdRequest (not served here): holds the network extras of a request.
 */
public class AdRequest {

    /** The AdMob error code for "no fill". */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final HashMap<Class<?>, Bundle> extras;

    private AdRequest(HashMap<Class<?>, Bundle> extras) {
        this.extras = extras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return extras.get(adapterClass);
    }

    /**
     * Answers a load later on the main thread, as the SDK does: "loaded" when MobileAds.fill was
     * set at load time, else "no fill".
     */
    static boolean answer(AdRequest request, final AdListener listener) {
        MobileAds.lastRequest = request;
        final boolean loaded = MobileAds.fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
        return loaded;
    }

    public static class Builder {
        private final HashMap<Class<?>, Bundle> extras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras);
        }
    }
}
