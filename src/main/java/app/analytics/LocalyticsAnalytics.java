/*
 * Forwards analytics events to the Localytics SDK and passes the SDK's campaign, event-tagged and
 * refresh callbacks to one optional listener. The constructor copies the enabled and active flags
 * from the config. Only when the provider is active does it pass this object, then the API key, to
 * the SDK and mark the provider initialized.
 */
package app.analytics;

import android.content.Context;

import com.localytics.androidx.Localytics;

import java.util.HashMap;
import java.util.Map;

import app.messaging.CampaignCallbacks;
import app.tracking.AnalyticsConfig;
import app.tracking.AnalyticsEvent;
import app.tracking.AnalyticsNetwork;
import app.tracking.AnalyticsProvider;

public class LocalyticsAnalytics
    extends AnalyticsProvider
    implements CampaignCallbacks
{
    /**
     * Public and never set by this class; each of the four SDK callbacks below calls its
     * onComplete only when it is non-null.
     */
    public Callback callback;

    private boolean debug;

    public interface Callback {
        public void onComplete();
    }

    public LocalyticsAnalytics(
            AnalyticsConfig config,
            String apiKey,
            Context context,
            boolean debug)
    {
        this.enabled = config.enabled;
        this.active = config.active;
        this.network = AnalyticsNetwork.ANALYTICS_NETWORK_LOCALYTICS;
        this.debug = debug;

        initSdk(apiKey, context);
    }

    private void initSdk(String apiKey, Context context) {
        // When active is false, neither SDK call runs and initialized stays false.
        if (initialized) return;

        if (this.active) {
            Localytics.m(this);
            Localytics.n(apiKey);
            initialized = true;
        }
    }

    @Override
    public void onCampaignShown(boolean firstRun, boolean upgraded, boolean resumed) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void onCampaignDismissed(boolean firstRun, boolean upgraded, boolean resumed) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void trackEvent(AnalyticsEvent ev) {
        HashMap eventParams = ev.getParams();
        int toIncreaseCustomerValue = 0;

        // A present value must be an Integer or the cast throws ClassCastException. Only a
        // positive amount uses the three-argument tagEvent, so 0 or -5 tags the event with no
        // customer value.
        if (ev.getParam("customerValueIncreaseAmount") != null) {
            toIncreaseCustomerValue = (Integer) ev.getParam("customerValueIncreaseAmount");
        }

        if (toIncreaseCustomerValue > 0) {
            Localytics.tagEvent(
                    ev.name,
                    eventParams,
                    toIncreaseCustomerValue
            );
        } else {
            Localytics.tagEvent(
                    ev.name,
                    eventParams
            );
        }
    }

    @Override
    public void onEventTagged(final String name, final Map<String, String> attributes, final long customerValueIncrease) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void onRefresh() {
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * A null id returns without calling the SDK.
     */
    public static void setCustomerId(String customerId) {
        if (customerId != null) {
            Localytics.r(customerId);
        }
    }
}
