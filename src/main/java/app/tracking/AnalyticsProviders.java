/*
 * Builds one analytics provider for each recognised network row in the remote config and sends
 * events on to them. The constructor walks the config's network ids, wraps each row in an
 * AnalyticsConfig and creates a Tenjin or Localytics provider; Tenjin is also added as a consent
 * listener. trackEvent then hands each event, in creation order, to every provider whose enabled
 * flag is set.
 */
package app.tracking;

import android.content.Context;

import app.analytics.LocalyticsAnalytics;
import app.analytics.TenjinAnalytics;
import app.config.RemoteConfig;
import app.consent.ConsentManager;
import app.support.SystemInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The analytics providers of the config's AnalyticsNetworks rows. Events go to the enabled ones.
 */
public class AnalyticsProviders
{
    private final ArrayList<AnalyticsProvider> providers = new ArrayList<>();

    public AnalyticsProviders(Context context, RemoteConfig config)
    {
        // With no network rows the list stays empty, so trackEvent does nothing.
        if (config.analyticsNetworks == null)
            return;
        Iterator<String> ids = config.analyticsNetworks.keys();
        while (ids.hasNext())
        {
            String id = ids.next();
            JSONObject row = config.analyticsNetworks.optJSONObject(id);
            AnalyticsConfig networkConfig = new AnalyticsConfig(row);
            // Ids other than the two known networks get no provider and are skipped.
            if (AnalyticsNetwork.ANALYTICS_NETWORK_TENJIN.id.equals(id))
            {
                TenjinAnalytics tenjin = new TenjinAnalytics(networkConfig, context);
                ConsentManager.addListener(tenjin);
                providers.add(tenjin);
            }
            else if (AnalyticsNetwork.ANALYTICS_NETWORK_LOCALYTICS.id.equals(id))
            {
                providers.add(new LocalyticsAnalytics(networkConfig, networkConfig.apiKey, context, SystemInfo.isDebugBuild(context)));
            }
        }
    }

    public void trackEvent(AnalyticsEvent event)
    {
        for (AnalyticsProvider provider : providers)
        {
            if (provider.enabled)
                provider.trackEvent(event);
        }
    }
}
