/*
 * Interstitial base class; it only fixes the ad type that kooAdType reports.
 */
package com.solrino.providers;

import ads.limit.AdType;

public class SolriNoInterstitialProvider extends SolriNoBaseProvider {

    public SolriNoInterstitialProvider() {
        super();
    }

    @Override
    public AdType kooAdType() {
        return AdType.KooAdTypeInterstitial;
    }

}
