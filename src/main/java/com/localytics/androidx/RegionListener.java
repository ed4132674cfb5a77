package com.localytics.androidx;

import android.location.Location;

import java.util.List;

/**
 * A listener for Region events
 */

public interface RegionListener {
    /**
     * @param location the new location
     */
    void onLocationChanged(Location location);

    /**
     * @param newCircularRegions first list of circular regions
     * @param existingRegions second list of circular regions
     */
    void onCircularRegionsChanged(List<CircularRegion> newCircularRegions, List<CircularRegion> existingRegions);

    /**
     * @param triggeredRegions regions involved in the event
     * @param systemEvent the region event
     */
    void onRegionsChanged(List<Region> triggeredRegions, Region.RegionEvent systemEvent);
}
