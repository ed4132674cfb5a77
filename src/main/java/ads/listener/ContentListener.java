/*
 * Callbacks that report whether content loaded, with a reason on failure.
 */
package ads.listener;

public interface ContentListener {
    public void onContentLoaded();
    public void onContentFailed(String reason);
}
