/*
 * Starts the MoPub SDK once through a shared instance. The initializing flag is set before the SDK
 * call and cleared in the completion callback. Calls made while initialization is pending, or
 * after the SDK reports it is initialized, return without doing anything.
 */
package app.support;

import android.content.Context;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;

public class MoPubInitializer {
	
	private static MoPubInitializer instance = null;
	static public MoPubInitializer getInstance() {
		if (instance == null) {
			instance = new MoPubInitializer();
		}
		return instance;
	}
	
	private boolean initializing;
	
	public void initialize(Context context, String adUnitId) {
		if (initializing || MoPub.isSdkInitialized()) return;
		
		SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adUnitId).build();
		initializing = true;
		MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener() {
			
			@Override
			public void onInitializationFinished() {
				initializing = false;
			}
		});

		
	}
}
