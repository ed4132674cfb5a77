package app.tracking;

/**
 * The analytics networks the game can report to, by the networkID of their config rows.
 */
public enum AnalyticsNetwork
{
    ANALYTICS_NETWORK_TENJIN("tenjin"),
    ANALYTICS_NETWORK_LOCALYTICS("localytics");

    public final String id;

    AnalyticsNetwork(String id)
    {
        this.id = id;
    }
}
