/*
 * Checks that SessionHelper, driving a SessionManager put into its static sessionManager field by
 * reflection, leaves no session when the backend cannot be reached and loads one once the backend
 * answers. It also checks that a later refresh does not request the session again. Each step waits
 * for the manager's loader request to finish before reading the manager's private session field.
 */
package com.alvolor.sharedlibs.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import backend.BackendServer;

import net.rentarex.ApiRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.Statics;

@RunWith(RobolectricTestRunner.class)
public class SessionHelperTest {

    private BackendServer backend;

    @After
    public void tearDown() {
        System.clearProperty("backend.url");
        backend.stop();
    }

    /**
     * Blocks until the manager's private loader request reports it is no longer loading, so the
     * session field is read only after the request has ended.
     */
    private void settle(SessionManager manager) throws Exception {
        ApiRequest<?> loader = (ApiRequest<?>) Statics.get(manager, "loader");
        Statics.await(() -> !loader.isLoading());
    }

    @Test
    public void sessionIsLoadedOncePerStartAndRetriedAfterAnError() throws Exception {
        GameConfig.setConfig("game", "", "device-1");
        backend = new BackendServer(new JSONObject());
        // Stopping the server at once keeps its URL but leaves nothing listening there, so the
        // first start fails to connect.
        backend.stop();
        System.setProperty("backend.url", backend.getUrl());
        SessionManager manager = new SessionManager();
        java.lang.reflect.Field field = SessionHelper.class.getDeclaredField("sessionManager");
        field.setAccessible(true);
        field.set(null, manager);

        // the server cannot be reached: no session, so the next start tries again
        SessionHelper.startSession();
        settle(manager);
        assertNull(Statics.get(manager, "session"));

        backend = new BackendServer(new JSONObject());
        System.setProperty("backend.url", backend.getUrl());
        SessionHelper.refreshSession();
        settle(manager);
        assertNotNull(Statics.get(manager, "session"));

        SessionHelper.refreshSession();
        settle(manager);
        // One call to session.php on the second server means the first refresh loaded the session
        // and the second sent nothing.
        assertEquals(1, backend.requestCount("session.php"));
    }
}
