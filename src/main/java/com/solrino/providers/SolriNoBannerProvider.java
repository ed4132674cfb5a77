/*
 * Banner base class: it adds device-type and availability flags, a holder fragment that subclasses
 * place their view into, and empty fetch and remove hooks for subclasses to override.
 */
package com.solrino.providers;

import ads.limit.AdType;
import com.alvolor.guesscelebandroid.fragments.BannerAdsHolderFragment;

public class SolriNoBannerProvider extends SolriNoBaseProvider {

    boolean isAvailableForTablet;
    boolean isDeviceTablet;
    boolean shouldShowIfAdNotNew = true;
    BannerAdsHolderFragment bannerAdsHolderFragment;

    public void setIsDeviceTablet(boolean isTablet) {
        isDeviceTablet = isTablet;
    }

    @Override
    public AdType kooAdType() {
        return AdType.KooAdTypeBanner;
    }

    public void fetchBannerAd() {}

    /**
     * With shouldShowIfAdNotNew left at its default of true, this returns true for any input.
     */
    public boolean shouldShowIfAdNotNew(boolean isAdNew) {
        return isAdNew || shouldShowIfAdNotNew;
    }

    public void setBannerAdsHolderFragment(BannerAdsHolderFragment _bannerAdsHolderFragment)
    {
        bannerAdsHolderFragment = _bannerAdsHolderFragment;
    }

    public boolean isAvailableForTablet() {
        return isAvailableForTablet;
    }

    public void removeAd()
    {

    }
}
