/*
 * Caches one Session loaded through SessionLoader. The callback stores the result on success and
 * clears it on error, so the next load retries.
 */
package com.alvolor.sharedlibs.core;

import session.Session;
import session.SessionLoader;

import net.rentarex.ResponseCallback;
import net.rentarex.ValueHolder;

public final class SessionManager {

    private Session session = null;

    private ResponseCallback<Session> loadCallback = new ResponseCallback<Session>() {
        @Override
        public void onError(Throwable throwable) {
            session = null;
        }

        @Override
        public void onSuccess(ValueHolder<Session> holder) {
            session = holder.value;
        }
    };

    private final SessionLoader loader = new SessionLoader();

    public SessionManager() {
        // Wiring the callback in the constructor means every load reports back, since loadSession
        // cannot be called earlier.
        loader.callback = loadCallback;
    }

    public final void loadSession() {
        if (session != null) {
            // A cached session makes loading a no-op.
            return;
        }

        loader.load();
    }

    public final void refreshSession() {
        // Reloads only when no session is cached; an existing one is kept.
        loadSession();
    }
}
