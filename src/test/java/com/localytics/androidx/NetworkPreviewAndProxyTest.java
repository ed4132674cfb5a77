/*
 * Robolectric tests for the network helpers, the creative preview download and the campaign proxy.
 * The first test changes granted permissions, the telephony data type and the Wi-Fi state on
 * shadows, then checks the connection type and the connectivity answers. The second sends preview
 * requests through an HTTP proxy aimed at LocalServer and waits on the main looper for the
 * callback. The third checks CampaignProxy's defaults while nothing is registered, then its
 * forwarding to campaign events and a delegate. Shared settings (the proxy, the static events and
 * the delegate) are reset in finally blocks so later tests start from defaults.
 */
package com.localytics.androidx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.FutureTask;

import app.messaging.IntentCampaignDelegate;
import app.messaging.NoOpCampaignEvents;

@RunWith(RobolectricTestRunner.class)
public class NetworkPreviewAndProxyTest
{
    private final Localytics core = Localytics.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The logger below appends every message here instead of logging it, so the tests can assert
     * on the first or the latest message.
     */
    private final List<String> logged = new ArrayList<>();
    private final LiveLogger logger = new LiveLogger(core) {
        @Override void logInternal(LogLevel level, String message, Throwable t) { logged.add(message); }
    };

    @Test
    public void networkTypeAndConnectivity()
    {
        final PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // With no permissions requested, the connection type falls back to TWO_G, and the
        // connectivity check returns false and logs a permission message.
        info.requestedPermissions = new String[0];
        assertEquals(NetworkUtils.ConnectionType.TWO_G, NetworkUtils.getConnectionType(app));
        assertFalse(NetworkUtils.isConnectedOrConnecting(app, logger));
        assertTrue(logged.get(0).startsWith("Application does not have one more more of the following permissions"));

        // The two arrays run in parallel: each requested permission is flagged granted at the same
        // index, so both count as held.
        info.requestedPermissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE};
        info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED, PackageInfo.REQUESTED_PERMISSION_GRANTED};
        final TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        final int[] types = {TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_NR, TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_UNKNOWN, TelephonyManager.NETWORK_TYPE_IWLAN};
        final List<NetworkUtils.ConnectionType> found = new ArrayList<>();
        for (int type : types) {
            shadowOf(telephony).setDataNetworkType(type);
            found.add(NetworkUtils.getConnectionType(app));
        }
        // In order: LTE gives FOUR_G, NR gives FIVE_G, HSPA gives THREE_G and EDGE gives TWO_G,
        // while both UNKNOWN and IWLAN give UNKNOWN.
        assertEquals("[FOUR_G, FIVE_G, THREE_G, TWO_G, UNKNOWN, UNKNOWN]", found.toString());

        final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertTrue(NetworkUtils.isConnectedOrConnecting(app, logger));
        // A Wi-Fi network that is CONNECTING satisfies isConnectedOrConnecting but not
        // isConnected; switching it to CONNECTED makes isConnected true.
        assertFalse(NetworkUtils.isConnected(app, logger));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtils.isConnected(app, logger));
    }

    /**
     * Runs one preview task and returns {json, called}; the flag tells a callback with null json
     * apart from no callback at all. Each pass idles the main looper so posted work such as the
     * callback can run, then sleeps 10 ms, giving up after about 10 s.
     */
    private Object[] preview() throws Exception
    {
        final Object[] result = {null, false};
        new CreativePreviewTask("key1", "11", "5", logger, json -> { result[0] = json; result[1] = true; }).execute();
        for (int i = 0; i < 1000 && !(Boolean) result[1]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue((Boolean) result[1]);
        return result;
    }

    @Test
    public void creativePreviewRequested() throws Exception
    {
        try (LocalServer server = new LocalServer()) {
            // With HTTPS off and the proxy set to the local server, the plain-HTTP request reaches
            // it with the absolute URL in its request line, which is why request.uri holds the
            // whole address.
            core.setHttpsEnabled(false);
            core.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port())));
            // The gzip: answer makes the server compress the body, so this also checks that the
            // response is inflated before it is parsed as JSON.
            server.answers.put("/creative_preview", new Object[]{200, "gzip:{\"html\":\"<p>\"}"});
            assertEquals("<p>", ((JSONObject) preview()[0]).getString("html"));
            final LocalServer.Request request = server.next();
            assertEquals("http://dashboard.analytics.example/interact/creative_preview?campaign_id=11&creative_id=5&app_sha=key1", request.uri);
            assertEquals("no-cache", request.headers.get("cache-control"));
            // An unparseable body makes the callback receive null, and the error message becomes
            // the last logged line.
            server.answers.put("/creative_preview", new Object[]{200, "not json"});
            assertNull(preview()[0]);
            assertEquals("An error occurred while downloading In-App meta data. Failing to show campaign.", logged.get(logged.size() - 1));
        } finally {
            // The proxy is a setting on the shared instance, so it is cleared even when an
            // assertion fails.
            core.setProxy(null);
        }
    }

    @Test
    public void campaignProxyForwardsToTheAppsDelegates() throws Exception
    {
        final CampaignProxy proxy = CampaignProxy.getInstance();
        final InAppCampaign campaign = new InAppCreative(new JSONObject(InAppCampaignTest.CREATIVE), 0, "r11", 11, "phone", logger)
                .toCampaign("file:///x/index.html", new HashMap<>(), core.getCampaignHandler(), false);
        final InAppConfiguration proposed = new InAppConfiguration(campaign, null, core, logger);
        final InAppConfiguration adjusted = new InAppConfiguration(campaign, null, core, logger);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(app, "channel");
        // With no events or delegate registered, the proxy reports not ready and falls back to
        // defaults: show the in-app, return the proposed configuration and the builder unchanged,
        // and report the intent as handled.
        assertFalse(proxy.isReady());
        assertTrue(proxy.shouldShowInApp(campaign));
        assertSame(proposed, proxy.configureInApp(campaign, proposed));
        assertSame(builder, proxy.onPushReceived(builder, null));
        assertTrue(proxy.handleIntent(new Intent(), campaign));

        final List<String> seen = new ArrayList<>();
        Localytics.setCampaignEvents(new NoOpCampaignEvents() {
            // Hides campaign 11 only, which is the campaign built above.
            @Override public boolean shouldShowInApp(InAppCampaign c) { return c.getCampaignId() != 11; }
            @Override public InAppConfiguration configureInApp(InAppCampaign c, InAppConfiguration p) { return adjusted; }
            // Throws so that the proxy.onStart() call below shows the exception is not passed on;
            // if it were, the test would fail there.
            @Override public void onStart() { throw new IllegalStateException("boom"); }
        });
        Localytics.setCampaignDelegate(new IntentCampaignDelegate() {
            @Override public void onNotified(boolean enabled, Campaign c) { seen.add("notified " + c.getCampaignId()); }
            @Override public void onDismissed(boolean enabled, Campaign c) { seen.add("dismissed"); }
            @Override public boolean shouldHandleAction(String action, Campaign c) { return !action.startsWith("deny"); }
            @Override public boolean shouldDisplay(Campaign c) { return false; }
            @Override public boolean handleIntent(Intent intent, Campaign c) { return false; }
        });
        try {
            assertTrue(proxy.isReady());
            assertFalse(proxy.shouldShowInApp(campaign));
            assertSame(adjusted, proxy.configureInApp(campaign, proposed));
            // onPlacesEvent is not overridden in the events, so the builder is expected back
            // unchanged.
            assertSame(builder, proxy.onPlacesEvent(builder, null));
            proxy.onStart();
            proxy.onNotified(true, campaign);
            proxy.onDismissed(true, campaign);
            assertEquals("[notified 11, dismissed]", seen.toString());
            // The delegate refuses actions that start with "deny" and allows the rest.
            assertFalse(proxy.shouldHandleAction("deny://x", campaign));
            assertTrue(proxy.shouldHandleAction("https://x", campaign));
            assertFalse(proxy.shouldDisplay(campaign));
            assertFalse(proxy.handleIntent(new Intent(), campaign));

            // off the main thread the delegate is asked on the main thread
            final FutureTask<Boolean> off = new FutureTask<>(() -> proxy.shouldShowInApp(campaign));
            // The loop idles the main looper up to 1000 times, 5 ms apart, so the work the proxy
            // waits on can run and the future can finish; get() then returns the events' answer
            // for campaign 11.
            new Thread(off).start();
            for (int i = 0; i < 1000 && !off.isDone(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertFalse(off.get());
        } finally {
            // Campaign events and the delegate are static registrations, so clearing them returns
            // later tests to the defaults checked at the start.
            Localytics.setCampaignEvents(null);
            Localytics.setCampaignDelegate(null);
        }
    }
}
