/*
 * Stores the notifications on/off choice in UserDefaults, turned on the first time, and posts a
 * NotificationStatusEvent on every change.
 */
package app.game;

import com.alvolor.sharedlibs.core.UserDefaults;

import eventbus.EventBus;
import app.event.NotificationStatusEvent;

public class NotificationSettings {
	private boolean enabled;
	
	public NotificationSettings() {
		// The first-launch marker separates a value that was never set from a user who turned
		// notifications off.
		if(!UserDefaults.getBoolean("notifications_first_launch")) {
			UserDefaults.putBoolean("notifications_first_launch", true);
			UserDefaults.putBoolean("notifications_enabled", true);
			UserDefaults.apply();
			enabled = true;
		} else {
			enabled = UserDefaults.getBoolean("notifications_enabled");
		}
	}

	public void setEnabled(boolean enabled) {
		UserDefaults.putBoolean("notifications_enabled", enabled);
		UserDefaults.apply();
		
		this.enabled = enabled;
		
		EventBus.post(new NotificationStatusEvent());
	}
	
	public boolean getEnabled() {
		return enabled;
	}
}
