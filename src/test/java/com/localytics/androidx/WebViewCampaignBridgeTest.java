/*
 * Robolectric tests for WebViewCampaignBridge, the object a campaign page calls into. setUp
 * integrates the shared instance, sets two custom dimensions and builds campaign 11 from the
 * shared creative. It then gives the bridge a dynamic proxy of WebViewBridgeActions that records
 * each call as its method name plus its arguments. The tests read campaign data and generated
 * scripts back through the bridge and check how page calls are translated into action calls.
 */
package com.localytics.androidx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewCampaignBridgeTest
{
    private final Localytics core = Localytics.getInstance();
    private final List<String> actions = new ArrayList<>();
    private InAppCampaign campaign;
    private WebViewCampaignBridge bridge;

    @Before
    public void setUp() throws Exception
    {
        core.integrate(RuntimeEnvironment.getApplication());
        Localytics.r("c1");
        // Only slots 0 and 3 are set, so the dimensions JSON read below holds just c0 and c3.
        core.setCustomDimension(0, "gold");
        core.setCustomDimension(3, "US");
        campaign = new InAppCreative(new JSONObject(InAppCampaignTest.CREATIVE), 0, "r11", 11, "phone", LocalyticsLogger.getInstance())
                .toCampaign("file:///x/index.html", new HashMap<>(), core.getCampaignHandler(), false);
        // Each call is stored as the method name followed by Arrays.toString of its arguments, or
        // "[]" when there are none, so the expected list reads like the calls themselves.
        final WebViewBridgeActions recorder = (WebViewBridgeActions) Proxy.newProxyInstance(WebViewBridgeActions.class.getClassLoader(),
                new Class[]{WebViewBridgeActions.class}, (proxy, method, args) -> {
                    actions.add(method.getName() + (args == null ? "[]" : Arrays.toString(args)));
                    return null;
                });
        bridge = new WebViewCampaignBridge(recorder, core, campaign, null, LiveLogger.getInstance(core));
    }

    @Test
    public void pageReadsCampaignDimensionsAttributesAndIdentifiers() throws Exception
    {
        final JSONObject read = new JSONObject(bridge.getCampaign());
        assertEquals("11", read.getString("campaignId"));
        assertEquals("r11", read.getString("name"));
        assertEquals("v", read.getJSONObject("eventAttributes").getString("k"));
        assertEquals("{\"c0\":\"gold\",\"c3\":\"US\"}", bridge.getCustomDimensions());
        assertEquals("US", bridge.getCustomDimension(3));
        assertEquals("{\"k\":\"v\"}", bridge.getEventAttributes());
        assertEquals("c1", new JSONObject(bridge.getIdentifiers()).getString("customer_id"));
        assertEquals("c1", bridge.getIdentifier("customer_id"));
        assertEquals("androida_6.3.6", bridge.getLibraryVersion());
        assertFalse(bridge.getLocationAuthorizationStatus());
        assertFalse(bridge.getLocationBackgroundAuthorizationStatus());
        assertTrue(bridge.getNotificationAuthorizationStatus());
        // With no configuration the insets are "{}"; after setConfiguration, a top inset of 0
        // appears.
        assertEquals("{}", bridge.getSystemGestureInsets());
        bridge.setConfiguration(new InAppConfiguration(campaign, null, core, LiveLogger.getInstance(core)));
        assertEquals("{\"top\":0}", bridge.getSystemGestureInsets());
    }

    @Test
    public void pageActionsForwarded()
    {
        // The one-argument tagEventV2 is forwarded with null attributes and a value of 0, and
        // nativeTagEvent's string "3" arrives as the number 3.
        bridge.tagEventV2("e");
        bridge.tagEventV2("e", "{\"a\":1}", 250);
        bridge.nativeTagEvent("e", "{}", "3");
        // Profile calls without a scope are forwarded with scope "app", while
        // incrementProfileAttribute passes its own scope, "org".
        bridge.setProfileAttribute("k", "v");
        bridge.incrementProfileAttribute("n", "2", "org");
        bridge.addProfileAttributesToSet("s", "a,b");
        bridge.setOptedOut(true);
        bridge.setPrivacyOptedOut(false, true);
        // Notification settings become openSettings(null, true) and app settings with an id become
        // openSettings(id, false); navigate and downloadWalletPass both become openUrl.
        bridge.deeplinkToNotificationSettings();
        bridge.deeplinkToSettings("id");
        bridge.navigate("https://x/y");
        bridge.downloadWalletPass("https://x/pass");
        bridge.promptForLocationAlwaysPermissions();
        bridge.promptForLocationWhenInUsePermissions("w");
        bridge.setCustomDimension(4, "d");
        bridge.setCustomerEmail("a@b");
        bridge.tagClickEvent();
        // close is still absent from the expected list, because it only shows up once the main
        // looper runs.
        bridge.close();
        assertEquals(Arrays.asList("tagEvent[e, null, 0]", "tagEvent[e, {\"a\":1}, 250]", "tagEvent[e, {}, 3]",
                "setProfileAttribute[k, v, app]", "incrementProfileAttribute[n, 2, org]", "addProfileAttributesToSet[s, a,b, app]",
                "setOptedOut[true, null]", "setPrivacyOptedOut[false, true]", "openSettings[null, true]", "openSettings[id, false]",
                "openUrl[https://x/y]", "openUrl[https://x/pass]", "promptForLocationPermissions[null]",
                "promptForLocationWhenInUsePermissions[w]", "setCustomDimension[4, d]", "setCustomerEmail[a@b]", "tagClickEvent[null]"), actions);
        // close is posted to the main thread
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("close[]", actions.get(actions.size() - 1));
    }

    @Test
    public void viewportAndVideoScriptsBuilt()
    {
        // Width and height are written with six decimals, so 360 becomes 360.000000.
        assertTrue(bridge.getViewportScript(360, 640).contains("'width=360.000000, height=640.000000,"));
        final String script = bridge.getVideoEngagementScript();
        assertTrue(script.startsWith("javascript:(function(config) {"));
        // With no configuration the engagement threshold is 70, written as 70.0; the configuration
        // below with 50 changes it to 50.0.
        assertTrue(script.contains("percent > 70.0 &&"));
        assertTrue(script.contains("\"libraryVersion\":\"androida_6.3.6\""));
        // The script embeds the same campaign and dimension JSON that the getters return.
        assertTrue(script.contains("\"campaign\":{\"campaignId\":\"11\",\"name\":\"r11\""));
        assertTrue(script.contains("\"customDimensions\":{\"c0\":\"gold\",\"c3\":\"US\"}"));
        final InAppConfiguration configuration = new InAppConfiguration(campaign, null, core, LiveLogger.getInstance(core));
        configuration.setVideoEngagementThreshold(50);
        bridge.setConfiguration(configuration);
        assertTrue(bridge.getVideoEngagementScript().contains("percent > 50.0 &&"));
    }
}
