/*
 * Exercises ConditionRule against a fixed attribute map, device dimensions and active geofences.
 * What its LiveLogger would send is captured by overriding sendLog so that each line is parsed as
 * JSON. Every check builds a rule with prefix 'app' and campaign id 7. After a failed match, the
 * last captured line is read back as a condition-mismatch record. Geofence regions added by a test
 * are cleared afterwards because the Localytics instance is shared.
 */
package com.localytics.androidx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConditionRuleTest
{
    private final Localytics core = Localytics.getInstance();
    private final List<JSONObject> sent = new ArrayList<>();
    /**
     * sendLog is overridden so that lines land in sent instead of leaving the process; a line that
     * is not valid JSON fails the test.
     */
    private final LiveLogger logger = new LiveLogger(core) {
        @Override void sendLog(String log) {
            try { sent.add(new JSONObject(log)); } catch (Exception e) { throw new AssertionError(e); }
        }
    };
    private final Map<String, String> attributes = new HashMap<>();

    @Before
    public void setUp()
    {
        core.integrate(RuntimeEnvironment.getApplication());
        attributes.put("tier", "gold");
        attributes.put("level", "10");
        // Stored only under the prefixed key, so 'age' can match only through the prefix fallback.
        attributes.put("app:age", "30");
    }

    @After
    public void tearDown()
    {
        // The core is a single shared instance, so regions left over from one test would reach the
        // next.
        core.getGeofenceRegions().clear();
    }

    /**
     * Builds a fresh rule on each call; the 7 passed to matches reappears as campaign_id in any
     * mismatch line.
     */
    private boolean matches(String type, String name, String op, String... values)
    {
        final ConditionRule rule = new ConditionRule(type, name, op, Arrays.asList(values), logger);
        rule.setPrefix("app");
        return rule.matches(attributes, core, 7);
    }

    private JSONObject lastMismatch() throws Exception
    {
        // Reads the newest captured line, requires it to be the mismatch record for campaign 7,
        // and returns its nested mismatch object.
        final JSONObject line = sent.get(sent.size() - 1);
        assertEquals("In App Campaign disqualified due to condition mismatch", line.getString("text"));
        assertEquals(7, line.getJSONObject("metadata").getInt("campaign_id"));
        return line.getJSONObject("metadata").getJSONObject("mismatch");
    }

    @Test
    public void attributeComparedWithEachOperator() throws Exception
    {
        assertTrue(matches("0", "tier", "eq", "gold"));
        // Equality is case-sensitive: 'Gold' fails against 'gold', and the mismatch logs op EQUAL
        // with the expected list and the actual value.
        assertFalse(matches("0", "tier", "eq", "Gold"));
        JSONObject mismatch = lastMismatch();
        assertEquals("attribute", mismatch.getString("type"));
        assertEquals("EQUAL", mismatch.getString("op"));
        assertEquals("Gold", mismatch.getJSONArray("expected").getString(0));
        assertEquals("gold", mismatch.getString("actual"));

        assertTrue(matches("0", "tier", "neq", "silver"));
        // neq fails as soon as any listed value equals the actual one.
        assertFalse(matches("0", "tier", "neq", "silver", "gold"));
        assertTrue(matches("0", "tier", "in", "silver", "gold"));
        assertFalse(matches("0", "tier", "in", "silver"));
        // numeric, not text, ordering: "10" > "9"
        assertTrue(matches("0", "level", "gt", "9"));
        // '10.0' equals 10 numerically, so lte holds while lt against '10' does not.
        assertTrue(matches("0", "level", "lte", "10.0"));
        assertFalse(matches("0", "level", "lt", "10"));
        // btw includes its bounds, so 10 lies within 5 to 10.
        assertTrue(matches("0", "level", "btw", "5", "10"));
        assertFalse(matches("0", "level", "btw", "11", "20"));
        // An unknown operator never matches, whether the rule reads an attribute or a dimension.
        assertFalse(matches("0", "level", "zz", "10"));
        assertFalse(matches("0", "tier", "zz", "gold"));
        assertFalse(matches("1", "country", "zz", "US"));
        // the prefixed key is the fallback
        assertTrue(matches("0", "age", "gte", "30"));
    }

    @Test
    public void missingAttributesNeverMatch() throws Exception
    {
        assertFalse(matches("0", "score", "eq", "1"));
        assertFalse(lastMismatch().has("actual"));
        // A missing key logs a lookup failure and then the mismatch, so the lookup line is second
        // to last; the mismatch has no actual value.
        assertEquals("Could not find the in-app condition score in the attributes dictionary.", sent.get(sent.size() - 2).getString("text"));
        final ConditionRule rule = new ConditionRule("0", "tier", "eq", Arrays.asList("gold"), logger);
        // A null attribute map gives false rather than an exception.
        assertFalse(rule.matches(null, core, 7));
    }

    @Test
    public void deviceDimensionsComparedWithEachOperator() throws Exception
    {
        final String os = Build.VERSION.RELEASE;
        // The major version is the text before the first dot, e.g. '8.1' gives 8.
        final int major = Integer.parseInt(os.split("[.]")[0]);
        assertTrue(matches("dim", "os_version", "eq", os));
        // Equality on os_version compares exact text, so for example '13.0' differs from '13'. The
        // ordering checks still treat '13.0' as no less than '13' and '12.9' as below it.
        assertFalse(matches("dim", "os_version", "eq", os + ".0"));
        assertTrue(matches("dim", "os_version", "gt", (major - 1) + ".9"));
        assertTrue(matches("dim", "os_version", "lte", os + ".0"));
        assertFalse(matches("dim", "os_version", "lt", os));
        assertTrue(matches("dim", "os_version", "btw", (major - 1) + "", major + ".1"));
        assertTrue(matches("dim", "os_version", "in", "1.0", os));
        // Reads the mismatch left by the last failing check above, which is typed 'dimension'.
        assertEquals("dimension", lastMismatch().getString("type"));

        // Slot 0 set here is what 'custom_0_dimension' reads; slot 5 was never set, so it cannot
        // match.
        core.setCustomDimension(0, "Gold");
        assertTrue(matches("1", "custom_0_dimension", "eq", "Gold"));
        assertFalse(matches("1", "custom_0_dimension", "eq", "gold"));
        assertEquals("Gold", lastMismatch().getString("actual"));
        assertFalse(matches("1", "custom_5_dimension", "eq", "x"));
        assertTrue(matches("1", "country", "eq", Locale.getDefault().getCountry().toLowerCase(Locale.US)));
        assertTrue(matches("1", "day_of_week", "eq", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK))));
        assertTrue(matches("1", "client_library", "eq", "androida_6.3.6"));
        // wallet_pass_installed matches even an arbitrary expected value.
        assertTrue(matches("1", "wallet_pass_installed", "eq", "whatever"));
        // An unknown dimension name fails and logs a mismatch with no actual value.
        assertFalse(matches("1", "no_such_dimension", "eq", "x"));
        assertFalse(lastMismatch().has("actual"));
    }

    @Test
    public void activeGeofencesComparedAsASet()
    {
        // With one active region, 'home', eq and in both ask whether a listed identifier is among
        // the active regions.
        core.getGeofenceRegions().add(new CircularRegion("home", "Home"));
        assertTrue(matches("dim", "geofence", "in", "work", "home"));
        assertTrue(matches("dim", "geofence", "eq", "home"));
        assertFalse(matches("dim", "geofence", "eq", "work"));
        assertFalse(matches("dim", "geofence", "in", "work"));
    }
}
