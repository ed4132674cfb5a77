package com.google.android.gms.ads;

import android.os.Bundle;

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

    /** Answers a load through the listener: "loaded" when MobileAds.fill is set, else "no fill". */
    static void answer(AdRequest request, AdListener listener) {
        MobileAds.lastRequest = request;
        if (listener == null) {
            return;
        }
        if (MobileAds.fill) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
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
