package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.mopub.common.MoPub;

/**
 * Stand-in for MoPub's banner view (not served here): an empty view. A load ends in "no fill" or
 * "loaded" (MoPub.fill), answered later on the main thread.
 */
public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);
        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
        void onBannerClicked(MoPubView banner);
        void onBannerExpanded(MoPubView banner);
        void onBannerCollapsed(MoPubView banner);
    }

    private BannerAdListener listener;
    private String adUnitId;

    public MoPubView(Context context) {
        super(context);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The ad unit id from setAdUnitId is not used, unlike MoPub, which requests the banner for
     * that id.
     */
    public void loadAd() {
        final boolean filled = MoPub.fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (filled) {
                listener.onBannerLoaded(this);
            } else {
                listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
