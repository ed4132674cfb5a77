/*
 * Gives SignedRequest the session endpoint path and wraps the JSON answer, unchanged, in a
 * Session.
 */
package session;

import api.SignedRequest;

import org.json.JSONObject;

/**
 * Loads the server session of this device.
 */
public final class SessionLoader extends SignedRequest<Session> {

    @Override
    protected String getPath() {
        return "alvolorPlatform2/session.php";
    }

    @Override
    protected Session parse(JSONObject json) {
        return new Session(json);
    }
}
