/*
 * Static entry points over one SessionManager created when the class loads; both calls end in
 * loadSession.
 */
package com.alvolor.sharedlibs.core;

public final class SessionHelper {

    private static SessionManager sessionManager = new SessionManager();

    public static final void startSession() {
        sessionManager.loadSession();
    }

    public static final void refreshSession() {
        sessionManager.refreshSession();
    }
}
