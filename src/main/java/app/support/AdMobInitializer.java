package app.support;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * A lazily created singleton that starts the AdMob SDK once.
 */
public class AdMobInitializer {

	private static AdMobInitializer instance = null;
	static public AdMobInitializer getInstance() {
		if (instance == null) {
			instance = new AdMobInitializer();
		}
		return instance;
	}

	private boolean initialized;

	public void initialize(Context context) {
		if (initialized) return;

		MobileAds.initialize(context);
		initialized = true;
	}
}
