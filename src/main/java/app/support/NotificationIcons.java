package app.support;

import com.alvolor.guesscelebandroid.R;

public class NotificationIcons {

	/**
	 * The status bar icon of the game's notifications: white on transparent, as the status bar
	 * shows only the icon's alpha from Android 5.0 on.
	 */
	public static int getSmallIcon() {
		return R.drawable.ic_stat_notification;
	}
}
