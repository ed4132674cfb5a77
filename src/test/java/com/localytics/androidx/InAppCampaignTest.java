/*
 * Checks how InAppCampaignList and InAppCampaignJson parse a campaign payload and which campaigns
 * they drop. It also checks how a kept campaign becomes ContentValues rows and a map. A further
 * test shows how an InAppCreative picks phone or tablet assets and becomes an InAppCampaign. The
 * JSON uses single quotes, which org.json accepts, and a session is restarted on the shared
 * Localytics instance before each test.
 */
package com.localytics.androidx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.Point;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InAppCampaignTest
{
    /**
     * One full creative with separate phone and tablet zip locations and sizes; both the payload
     * and the creative test reuse it.
     */
    static final String CREATIVE = "{'location':'center','ab':'5','phone_location':'http://h/p.zip','phone_size':{'width':300,'height':400},"
            + "'tablet_location':'http://h/t.zip','tablet_size':{'width':600,'height':800},'attributes':{'k':'v'},'dismiss_button_location':'right'}";
    /**
     * Four campaigns, of which only 11 survives; its second creative has just a location and an ab
     * value, and the config's schema_version 3 is carried into the rows.
     */
    private static final String PAYLOAD = "{'config':{'schema_version':3},'frequency_capping':{'daily':2},'amp':["
            + "{'campaign_id':11,'rule_name':'r11','display_events':['open'],'version':2,'expiration':2000000000,'devices':'both',"
            + "'internet_required':true,'creatives':[" + CREATIVE + ",{'location':'full','ab':'6'}]},"
            + "{'campaign_id':12,'rule_name':'old','display_events':[],'version':1,'expiration':1000,'creatives':[{'location':'full','ab':'1'}]},"
            + "{'campaign_id':0,'rule_name':'zero','display_events':[],'version':1,'expiration':2000000000,'creatives':[]},"
            + "{'campaign_id':14,'rule_name':'r14','display_events':[],'version':1,'expiration':2000000000,'creatives':[{'ab':'1'}]}]}";

    private final Localytics core = Localytics.getInstance();
    private final LocalyticsLogger logger = LocalyticsLogger.getInstance();

    @Before
    public void setUp()
    {
        core.integrate(RuntimeEnvironment.getApplication());
        core.endSession();
        core.startSession();
    }

    @Test
    public void payloadParsedIntoCampaignsAndRows() throws Exception
    {
        final InAppCampaignList list = new InAppCampaignList(PAYLOAD, core, logger);
        // expired (12), without id (0) and with a creative lacking its location (14) are dropped
        assertEquals(Collections.singletonList(11), list.getCampaignIds());
        assertEquals(2, list.getFrequencyCapping().getInt("daily"));
        final InAppCampaignJson campaign = list.getCampaigns().get(0);
        assertEquals(2, campaign.getCreatives().size());
        // A creative's index is its position in the campaign's creatives array, and each creative
        // carries the parent campaign id.
        assertEquals(1, campaign.getCreatives().get(1).getIndex());
        assertEquals(11, campaign.getCreatives().get(1).getCampaignId());
        assertEquals("open", campaign.getDisplayEvents().getString(0));
        assertEquals("v", campaign.getCreativeJson(0).getString("k"));

        // The first argument becomes _id and the second picks the creative, here index 0, which
        // supplies the sizes, ab_test and dismiss location.
        final ContentValues row = campaign.toContentValues(5, 0);
        assertEquals(5, (int) row.getAsInteger("_id"));
        assertEquals(11, (int) row.getAsInteger("campaign_id"));
        assertEquals(3, (int) row.getAsInteger("schema_version"));
        assertEquals(300, (int) row.getAsInteger("phone_size_width"));
        assertEquals(800, (int) row.getAsInteger("tablet_size_height"));
        assertEquals(1, (int) row.getAsInteger("internet_required"));
        assertEquals("5", row.getAsString("ab_test"));
        // The raw rule name is kept in rule_name_non_unique, while rule_name holds some other
        // value.
        assertEquals("r11", row.getAsString("rule_name_non_unique"));
        assertNotEquals("r11", row.getAsString("rule_name"));
        assertEquals("right", row.getAsString("dismiss_button_location"));
        // With no hidden flag in the creative the row gets -1, and background_alpha comes out as
        // 0.5.
        assertEquals(-1, (int) row.getAsInteger("dismiss_button_hidden"));
        assertEquals(0.5, row.getAsDouble("background_alpha"), 0);
        // An id of 0 leaves _id out of the row entirely.
        assertNull(campaign.toContentValues(0, 1).get("_id"));
        // The map for creative 1 turns internet_required into a Boolean and takes that creative's
        // 'full' location.
        final Map<String, Object> map = campaign.toMap(1);
        assertEquals(Boolean.TRUE, map.get("internet_required"));
        assertEquals("full", map.get("location"));
    }

    @Test
    public void defaultsAndUnscheduledCampaigns() throws Exception
    {
        final String minimal = "{'campaign_id':20,'rule_name':'r20','version':1,'creatives':[" + CREATIVE + "]}";
        // Missing display_events and expiration are defaulted to the 'AMP Loaded' event and
        // Integer.MAX_VALUE.
        final InAppCampaignJson withDefaults = InAppCampaignJson.createWithDefaults(new JSONObject(minimal), core, logger);
        assertEquals("AMP Loaded", withDefaults.getDisplayEvents().getString(0));
        assertEquals(Integer.MAX_VALUE, (int) withDefaults.toContentValues(0, 0).getAsInteger("expiration"));
        // an unscheduled campaign expires at -1, so it is dropped outside test mode
        assertNull(InAppCampaignJson.createUnscheduled(new JSONObject(minimal), core, logger));
        // An empty list starts with no campaigns.
        assertTrue(InAppCampaignList.createEmpty().getCampaigns().isEmpty());
    }

    @Test
    public void creativeBecomesDisplayableCampaignSizedForDevice() throws Exception
    {
        // The same creative JSON, read for the two device types, picks different size and zip URL
        // keys.
        final InAppCreative tablet = new InAppCreative(new JSONObject(CREATIVE), 0, "r11", 11, "tablet", logger);
        final InAppCreative phone = new InAppCreative(new JSONObject(CREATIVE), 0, "r11", 11, "phone", logger);
        assertEquals(new Point(600, 800), tablet.getSize());
        assertEquals(new Point(300, 400), phone.getSize());
        assertEquals("http://h/t.zip", tablet.getCreativeUrl());
        assertEquals("http://h/p.zip", phone.getCreativeUrl());
        // The 'ab' string '5' is read back as the integer 5.
        assertEquals(5, phone.getAbValue());

        // The campaign URL is the local page passed here, not the creative's zip URL.
        final InAppCampaign campaign = phone.toCampaign("file:///x/index.html", new HashMap<>(), core.getCampaignHandler(), false);
        assertEquals(11, campaign.getCampaignId());
        assertEquals("r11", campaign.getName());
        assertEquals("center", campaign.getDisplayLocation());
        assertEquals(Collections.singletonMap("k", "v"), campaign.getAttributes());
        assertEquals("file:///x/index.html", campaign.getCampaignUrl().toString());
    }
}
