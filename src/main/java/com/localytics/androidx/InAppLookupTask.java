/*
 * Reads a config on a background thread using the first Context argument, then reports a name
 * string or null to the callback on the main thread. Null is reported when the context is null,
 * lookup is disabled, no config is read, the config is flagged disabled or its value is null.
 */
package com.localytics.androidx;

import android.content.Context;
import android.os.AsyncTask;

final class InAppLookupTask extends AsyncTask<Context, Void, ConfigReader.ConfigResult>
{
    private final CampaignCallback callback;

    InAppLookupTask(final CampaignCallback callback)
    {
        this.callback = callback;
    }

    @Override
    protected ConfigReader.ConfigResult doInBackground(final Context... contexts) {
        final Context context = contexts[0];

        // Only contexts[0] is used, so execute must receive at least one argument.
        return context != null && !SdkManager.getInstance().isLookupDisabled() ? ConfigReader.read(context) : null;
    }

    @Override
    protected void onPostExecute(final ConfigReader.ConfigResult config) {
        if (config == null || config.disabled) {
            this.callback.onLookupResult(null);
            return;
        }

        final String name = config.value;
        if (name != null) {
            this.callback.onLookupResult(name);
            return;
        }

        this.callback.onLookupResult(null);
    }
}
