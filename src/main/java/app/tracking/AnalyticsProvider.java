package app.tracking;

/**
 * An analytics network the game reports its events to.
 */
public abstract class AnalyticsProvider
{
    public boolean enabled;
    public boolean active;
    public boolean initialized;
    public String apiKey;
    public AnalyticsNetwork network;

    public abstract void trackEvent(AnalyticsEvent event);
}
