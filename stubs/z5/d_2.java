package z5;

/**
 * Stand-in for FirebaseApp (obfuscated z5.d), as analytics.bridge.AnalyticsConnectorImpl reads it:
 * whether it is the default app, and whether data collection is on by default.
 */
public final class d_2 {
    private final String name;
    private final boolean dataCollectionDefaultEnabled;

    public d_2(String name, boolean dataCollectionDefaultEnabled) {
        this.name = name;
        this.dataCollectionDefaultEnabled = dataCollectionDefaultEnabled;
    }

    /** Whether this is the default app. */
    public boolean t() {
        return "[DEFAULT]".equals(name);
    }

    /** Whether data collection is on by default. */
    public boolean s() {
        return dataCollectionDefaultEnabled;
    }
}
