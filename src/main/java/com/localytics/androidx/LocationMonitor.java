package com.localytics.androidx;

import android.location.Location;

import java.util.List;

/**
 * Location monitor that keeps the last known location and receives region callbacks.
 */
class LocationMonitor implements RegionListener {

    /**
     * Changes only through setLastLocation; nothing in this class updates it from callbacks.
     */
    private Location lastLocation;

    private final Callback2<Location> locationCallback;
    private AppContext context;
    private PlacesLiveLogger liveLogger;

    /**
     * The context is not set here; it stays null until setContext is called.
     */
    LocationMonitor(PlacesLiveLogger liveLogger, Callback2<Location> locationCallback) {
        this.liveLogger = liveLogger;
        this.locationCallback = locationCallback;
    }

    /**
     * Logs a request to enable or disable location monitoring.
     *
     * @param enabled {@code true} if location monitoring is to be enabled {@code false} if disabled
     */
    synchronized void setMonitoringEnabled(boolean enabled) {
        // This only logs the request; it does not start or stop any monitoring itself.
        try {
            liveLogger.log(BaseLogger.LogLevel.DEBUG, "LocationManager setMonitoringEnabled: " + enabled);
        } catch (Exception e) {
            liveLogger.logInternal(BaseLogger.LogLevel.ERROR, String.format("Exception while %s location monitoring", enabled ? "enabling" : "disabling"), e);
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onRegionsChanged(List<Region> regionList, Region.RegionEvent regionEvent) {

    }

    void startRegionMonitoring(List<CircularRegion> regions) {

    }

    void stopRegionMonitoring(List<CircularRegion> regions) {

    }

    Location getLastLocation() {
        return lastLocation;
    }

    void setLastLocation(Location location) {
        this.lastLocation = location;
    }

    void setContext(AppContext context) {
        this.context = context;
    }

    @Override
    public void onCircularRegionsChanged(List<CircularRegion> added, List<CircularRegion> removed) {

    }
}
