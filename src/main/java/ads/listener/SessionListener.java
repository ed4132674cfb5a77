/*
 * Lets a session be polled for readiness and told of errors or closing.
 */
package ads.listener;

public interface SessionListener {
	public boolean isSessionReady();
	public void onSessionError(String reason, int retryType);
	public void onSessionClosed();
}
