/*
 * Sends selected game events and consent changes to the Tenjin SDK. Each call fetches the SDK
 * through getInstance with the stored context and API key. The SDK starts at construction only
 * when the provider is active. trackEvent reports level milestones and in-app purchases and
 * ignores every other event name.
 */
package app.analytics;

import android.content.Context;

import com.tenjin.android.TenjinSDK;

import java.util.HashMap;
import java.util.Locale;

import app.consent.ConsentListener;
import app.resources.TenjinResources;
import app.tracking.AnalyticsConfig;
import app.tracking.AnalyticsEvent;
import app.tracking.AnalyticsNetwork;
import app.tracking.AnalyticsProvider;

public class TenjinAnalytics
    extends AnalyticsProvider
    implements ConsentListener
{
    private Context context;

    public TenjinAnalytics(AnalyticsConfig config, Context context) {
        this.enabled = config.enabled;
        this.active = config.active;
        this.apiKey = config.apiKey;
        this.network = AnalyticsNetwork.ANALYTICS_NETWORK_TENJIN;
        this.context = context;

        // Only an active provider starts the SDK. The consent method below reaches the SDK
        // whatever the active flag is.
        if (this.active) {
            initSdk();
        }
    }

    private void initSdk() {
        if (initialized) return;

        TenjinSDK.getInstance(context, apiKey).Y();
        initialized = true;
    }

    /**
     * Only levels 10, 50 and 100 are reported, so level 25 sends nothing. Locale.ENGLISH fixes how
     * the format string renders the number, whatever the device locale.
     */
    private void trackMilestone(int level) {
        if (level == 10 || level == 50 || level == 100) {
            String msg = String.format(
                    Locale.ENGLISH,
                    context.getResources().getString(TenjinResources.milestoneMessage),
                    level
            );
            TenjinSDK.getInstance(context, apiKey).b0(msg);
        }
    }

    @Override
    public void trackEvent(AnalyticsEvent ev) {
        HashMap params = ev.getParams();

        // An event name other than these two cases falls through without any report.
        switch (ev.name) {
            case "Puzzle_Complete":
                // level_identifier must be a numeric String. A missing or non-numeric value throws
                // NumberFormatException, and a non-String value throws ClassCastException.
                trackMilestone(Integer.parseInt((String) params.get("level_identifier")));
                break;
            case "IAP_Success":
                String  productId = (String)params.get("product_id");
                String  currency = (String)params.get("currency");
                String  quantity = (String)params.get("quantity");
                String  unitPrice = (String)params.get("unit_price");
                String  transactionData = (String)params.get("purchase_data");
                String  transactionSignature = (String)params.get("data_signature");

                // quantity and unit_price arrive as strings, so "2" and "0.99" become 2 and 0.99.
                // If either is missing, parsing throws before the transaction is sent.
                int quantityInt = Integer.parseInt(quantity);
                double unitPriceDouble = Double.parseDouble(unitPrice);
                TenjinSDK.getInstance(context, apiKey).transaction(
                        productId,
                        currency,
                        quantityInt,
                        unitPriceDouble,
                        transactionData,
                        transactionSignature
                );
                break;
        }
    }

    @Override
    public void updateUserDidProvideConsent(boolean didProvideConsent) {
        TenjinSDK tenjin = TenjinSDK.getInstance(context, apiKey);

        if (didProvideConsent) {
            tenjin.E0();
        } else {
            tenjin.F0();
        }
    }
}
