/*
 * Callbacks for banner init, load and click; each failure carries a reason string.
 */
package ads.listener;

public interface BannerListener extends AdListener2 {
	public void onBannerInitSuccess();
	public void onBannerInitFailed(String reason);
	public void onBannerLoadSuccess();
	public void onBannerLoadFail(String reason);
	public void onBannerClick();
}
