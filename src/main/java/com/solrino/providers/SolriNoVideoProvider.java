/*
 * Video base class; it only fixes the ad type that kooAdType reports.
 */
package com.solrino.providers;

import ads.limit.AdType;

public class SolriNoVideoProvider extends SolriNoBaseProvider {

    public SolriNoVideoProvider() {
        super();
    }

    @Override
    public AdType kooAdType() {
        return AdType.KooAdTypeVideo;
    }

}
