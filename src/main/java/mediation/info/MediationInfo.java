/*
 * Lazily created, process-wide holder for an SDK version, a plugin version and a plugin name.
 * getInstance is synchronized, so concurrent first calls still produce a single instance. Every
 * string field starts as null.
 */
package mediation.info;

public class MediationInfo {

    private static MediationInfo instance;

    private String sdkVersion;
    private String pluginVersion;
    private String pluginName;
    private String[] knownMediators = new String[]{"Unity", "AdobeAir", "Xamarin", "Corona", "AdMob", "MoPub"};

    public static synchronized MediationInfo getInstance() {
        if (instance == null) {
            instance = new MediationInfo();
        }
        return instance;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

}
