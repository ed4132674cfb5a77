/*
 * Runs the Localytics upload paths against a LocalServer that records each request and answers
 * from a path-keyed table. It covers live device logging, where a pairing POST to log-sessions
 * yields session s1 and later log lines go to that session's logs endpoint. It also covers
 * analytics uploads that stay pending after a server error, profile and referral uploads, and how
 * log upload and pairing results treat response codes. The last test checks the size bound of the
 * log database. The app key is key1 and HTTPS is off, so requests reach the plain local server.
 */
package com.localytics.androidx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LiveLoggingAndUploadTest
{
    private final Localytics core = Localytics.getInstance();
    private final LocalyticsLogger logger = LocalyticsLogger.getInstance();
    private LocalServer server;

    @Before
    public void setUp() throws Exception
    {
        server = new LocalServer();
        core.integrate(RuntimeEnvironment.getApplication());
        Localytics.n("key1");
        core.setUploadHost(server.host());
        core.setHttpsEnabled(false);
        core.setOptedOut(false);
        // Each test starts with a pairing answer naming session s1, which shows up in the logs URL
        // checked later.
        server.answers.put("/log-sessions", new Object[]{200, "{\"id\":\"s1\",\"duration_millis\":60000}"});
    }

    @After
    public void tearDown()
    {
        // Logging state is static, so live logging enabled in one test is reset before the next.
        LocalyticsLogger.resetLoggingState();
        server.close();
    }

    /**
     * Consumes and discards recorded requests until one whose URI contains the given part, so
     * unrelated earlier requests are skipped.
     */
    private LocalServer.Request nextTo(String pathPart) throws Exception
    {
        for (LocalServer.Request r = server.next(); ; r = server.next()) {
            if (r.uri.contains(pathPart)) return r;
        }
    }

    @Test
    public void liveLogLinesBuiltAndSentToTheCore() throws Exception
    {
        final String installId = core.getInstallId();
        // Live logging is enabled before any line is logged; the pairing request checked below
        // follows it.
        LocalyticsLogger.enableLiveLogging(null);
        final LiveLogger live = LiveLogger.getInstance(core);
        final CircularRegion home = new CircularRegion("home", "Home");
        live.logConditionMismatch(7, ConditionRule.ConditionType.ATTRIBUTE, "EQUAL", "tier", Arrays.asList("gold"), "silver");
        live.logInAppFound("open", Arrays.asList(11L, 12L));
        live.logPlacesFrequencyCapped(home, Region.RegionEvent.EXIT, Arrays.asList(3L));
        PlacesLiveLogger.getInstance(core).logGeofenceTriggered(home, Region.RegionEvent.ENTER);
        AnalyticsLiveLogger.getInstance(core).logSessionOpened(true, false, false);
        ProfileLiveLogger.getInstance(core).logProfileChange(ProfileAttributes.ProfileOperation.SETADD, "colors", Collections.singleton("red"), "app", "api");

        final LocalServer.Request pairing = nextTo("/log-sessions");
        assertEquals("POST", pairing.method);
        assertEquals("/v1/live-device-logging/apps/key1/installs/" + installId + "/log-sessions", pairing.uri);
        assertEquals("key1", pairing.headers.get("x-app-id"));
        assertEquals(installId, new JSONObject(pairing.body).getString("install_id"));

        final Map<String, JSONObject> sent = new HashMap<>();
        // Lines may go out over several uploads, so uploads are flushed repeatedly for up to 15
        // seconds. Each non-raw line is collected under its text until all six distinct texts have
        // arrived.
        for (long end = System.currentTimeMillis() + 15000; sent.size() < 6 && System.currentTimeMillis() < end; ) {
            core.flushUploads();
            final LocalServer.Request r = server.requests.poll(1, TimeUnit.SECONDS);
            if (r == null || !r.uri.endsWith("/logs")) continue;
            assertEquals("/v1/live-device-logging/apps/key1/installs/" + installId + "/log-sessions/s1/logs", r.uri);
            final JSONArray lines = new JSONArray(r.body);
            for (int i = 0; i < lines.length(); i++) {
                final JSONObject line = lines.getJSONObject(i);
                if (!"raw".equals(line.getString("type"))) sent.put(line.getString("text"), line.optJSONObject("metadata"));
            }
        }
        assertEquals("gold", sent.get("In App Campaign disqualified due to condition mismatch").getJSONObject("mismatch").getJSONArray("expected").get(0));
        // The second campaign id, 12, sits at index 1.
        assertEquals(12, sent.get("2 In App campaigns found for trigger event 'open'").getJSONArray("campaign_ids").getLong(1));
        final JSONObject capped = sent.get("1 Places Campaigns disqualified due to Frequency Capping");
        assertEquals("exit", capped.getString("event"));
        assertEquals(3, capped.getJSONArray("campaignIds").getLong(0));
        assertEquals("home", sent.get("Geofence enter triggered for geofence 'home'").getString("geofence"));
        assertTrue(sent.get("Session Opened").getBoolean("is_first"));
        final JSONObject profile = sent.get("Profile values '[\"red\"]' added to 'colors'");
        assertEquals("setadd", profile.getString("action"));
        assertEquals("red", profile.getJSONArray("attribute_value").get(0));
        // log lines never replace the install id
        assertEquals(installId, core.getInstallId());
    }

    @Test
    public void analyticsRowsUploadedAndKeptOnFailure() throws Exception
    {
        Localytics.tagEvent("Won", Collections.singletonMap("level", "3"), 5);
        core.flushUploads();
        LocalServer.Request upload = nextTo("/uploads");
        assertEquals("/api/v4/applications/key1/uploads", upload.uri);
        // The body holds newline-separated JSON rows, and the tagged event is the last row.
        final String[] rows = upload.body.split("\n");
        final JSONObject row = new JSONObject(rows[rows.length - 1]);
        assertEquals("Won", row.getString("event"));
        assertEquals(5, row.getLong("value"));
        assertEquals("3", row.getJSONObject("attributes").getString("level"));

        // With a 500 answer, two flushes send the row twice; the second request still carries
        // 'Lost', showing the row was kept.
        server.answers.put("/uploads", new Object[]{500, "busy"});
        Localytics.tagEvent("Lost", null);
        core.flushUploads();
        core.flushUploads();
        nextTo("/uploads");
        upload = nextTo("/uploads");
        assertTrue(upload.body.contains("\"Lost\""));
        assertTrue(core.isUploadPending());
        // Without the 500 answer the next flush sends 'Lost' once more, and the pending flag is
        // polled every 20 ms, up to 100 times, until it clears.
        server.answers.remove("/uploads");
        core.flushUploads();
        assertTrue(nextTo("/uploads").body.contains("\"Lost\""));
        for (int i = 0; i < 100 && core.isUploadPending(); i++) Thread.sleep(20);
        assertFalse(core.isUploadPending());
    }

    @Test
    public void profileAndReferralUploads() throws Exception
    {
        // Keys are change row ids and both changes belong to c1, so they go in one request; upload
        // returns 4, the highest id, on success and 0 when the server answers 400.
        final TreeMap<Integer, Object> changes = new TreeMap<>();
        changes.put(3, new Object[]{"c1", "app", "{\"op\":\"assign\"}"});
        changes.put(4, new Object[]{"c2", "app", "{\"op\":\"delete\"}"});
        assertEquals(4, new ProfileUploader(changes, "key1", core, core.reporter, logger).upload());
        final LocalServer.Request profiles = server.next();
        assertEquals("/v1/apps/key1/profiles/c1", profiles.uri);
        final JSONObject body = new JSONObject(profiles.body);
        assertEquals("app", body.getString("database"));
        assertEquals("delete", body.getJSONArray("changes").getJSONObject(1).getString("op"));
        server.answers.put("/c1", new Object[]{400, "bad"});
        assertEquals(0, new ProfileUploader(changes, "key1", core, core.reporter, logger).upload());
        server.next();

        // A referral with a body is posted gzip-encoded to key2's uploads path; an empty body
        // sends nothing within 300 ms.
        new ReferralReuploadTask("key2", "ddl=1", core, core.reporter, logger).run();
        final LocalServer.Request referral = server.next();
        assertEquals("/api/v4/applications/key2/uploads", referral.uri);
        assertEquals("gzip", referral.headers.get("content-encoding"));
        assertEquals("ddl=1", referral.body);
        new ReferralReuploadTask("key2", "", core, core.reporter, logger).run();
        assertNull(server.requests.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void logUploadAnswersAndPairingPolls() throws Exception
    {
        final List<Integer> codes = new ArrayList<>();
        final List<Integer> returned = new ArrayList<>();
        // The upload returns row id 42 for 200, 403 and 404 and 0 for 429, 400 and 503, while the
        // callback sees every raw code.
        for (int code : new int[]{200, 403, 404, 429, 400, 503}) {
            server.answers.put("/logs", new Object[]{code, "{}"});
            returned.add(new LiveLogUploadTask(core, "s9", Pair.create(42, "[{\"type\":\"raw\"}]"), core.reporter, logger,
                    result -> codes.add(result.getResponseCode())).upload());
            final LocalServer.Request r = server.next();
            assertEquals("[{\"type\":\"raw\"}]", r.body);
            assertEquals("key1", r.headers.get("x-app-id"));
        }
        assertEquals(Arrays.asList(42, 42, 42, 0, 0, 0), returned);
        assertEquals(Arrays.asList(200, 403, 404, 429, 400, 503), codes);

        final List<LiveLogPairingTask.PairingResult> results = new ArrayList<>();
        final LiveLogPairingTask pairing = new LiveLogPairingTask(core, core.reporter, logger, results::add);
        server.answers.put("/s9", new Object[]{200, "gzip:{\"id\":\"s9\",\"duration_millis\":1000}"});
        pairing.launch(false, "s9", null);
        pairing.join();
        assertEquals("GET", server.next().method);
        server.answers.put("/s9", new Object[]{202, ""});
        pairing.launch(false, "s9", null);
        server.answers.put("/s9", new Object[]{503, ""});
        pairing.launch(false, "s9", null);
        pairing.launch(false, "", null);
        pairing.launch(true, null, null);
        server.answers.put("/s9", new Object[]{200, "not json"});
        pairing.launch(false, "s9", null);
        // Results in launch order: 200 with a session is a success, 202 is a retryable success,
        // 503 is a retryable failure, and an empty id is neither. The initiation launch is marked
        // as an initiation, and unparsable JSON is neither success nor retryable.
        assertEquals(6, results.size());
        assertFalse(results.get(5).isSuccess() || results.get(5).isRetryable());
        assertTrue(results.get(0).isSuccess() && !results.get(0).isRetryable());
        assertEquals("s9", results.get(0).getSessionId());
        assertTrue(results.get(1).isSuccess() && results.get(1).isRetryable());
        assertTrue(!results.get(2).isSuccess() && results.get(2).isRetryable());
        assertFalse(results.get(3).isSuccess() || results.get(3).isRetryable());
        assertTrue(results.get(4).isInitiation() && !results.get(4).isSuccess());
    }

    @Test
    public void logDatabaseKeepsItsSizeBound()
    {
        final LogDatabase db = new LogDatabase(core, "bound.db", logger);
        assertTrue(db.hasRoom());
        final ContentValues values = new ContentValues();
        values.put("log", "{}");
        assertEquals(1, db.database.insert("live_monitor_logs", null, values));
        // auto_vacuum 2 is SQLite's incremental mode.
        assertEquals(2, DatabaseUtils.longForQuery(db.database, "PRAGMA auto_vacuum", null));
        // A 1024-byte limit leaves no room even in a new database, so hasRoom is false.
        final LogDatabase small = new LogDatabase(core, "small.db", logger) {
            @Override long getMaxSize() { return 1024; }
        };
        assertFalse(small.hasRoom());
        // Both handles are closed so that the files are not left open for later tests.
        db.database.close();
        small.database.close();
    }
}
