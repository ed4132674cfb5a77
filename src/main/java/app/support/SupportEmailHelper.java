/*
 * Opens an email to support through a chooser. The address comes from the game config's
 * "supportEmailAddress" key. The body is prefilled with the device id, platform, both app versions
 * and country, followed by a prompt for the user to describe the issue.
 */
package app.support;

import android.app.Activity;

import java.util.Locale;

import org.json.JSONException;

import app.game2.GameController;
import email.EmailComposer;
import com.alvolor.sharedlibs.core.GameConfig;

public class SupportEmailHelper {
	static public void sendSupportEmail(Activity activity) {
		String supportEmailAddress;
		try {
			supportEmailAddress = GameController.getInstance().getAdSettings().gameConfig.getString("supportEmailAddress");
		} catch (JSONException e) {
			e.printStackTrace();
			// Used when the config has no such key or it cannot be read as a string.
			supportEmailAddress = "customer_care@brightleaf.example";
		}

		String udid = GameConfig.getDeviceId();
		String platform = SystemInfo.getPlatform();
		String gameVersion = SystemInfo.getAppVersion();
		String internalVersion = SystemInfo.getAppVersionCode();
		// The default locale's country code, which can be an empty string.
		String region = Locale.getDefault().getCountry();
		
		// Initialize the EmailComposer
		EmailComposer emailComposer = new EmailComposer(activity);
		emailComposer.recipients = new String[] {supportEmailAddress};
		emailComposer.subject = "Celebrity Guess Support";
		// The technical line is platform, version code, version name, then country, each separated
		// by a slash.
		emailComposer.body = String.format(
				"UDID: %s\nTechnical: %s/%s/%s/%s\n\n(Please enter your issue here)",
				udid,
				platform,
				internalVersion,
				gameVersion,
				region);

		emailComposer.chooserTitle = "Send Brightleaf Support Email";
		emailComposer.send();
	}
}
