/*
 * Keeps a list of pending popups typed by the empty marker interface Popup. Callers add entries,
 * remove them and ask whether any remain; this class never shows them.
 */
package app.game;

import app.util.Logger;

import java.util.ArrayList;

public class PopupQueue {

    private ArrayList<Popup> popups;
    
    
	public PopupQueue() {
		popups = new ArrayList<Popup>();
	}
    
    public boolean hasPendingPopup() {
        if (popups.size() > 0) {
            Logger.debug("YAYAYA", "YES POPUP");
            return true;
        }
        
        return false;
    }
    
    public void addPopup(Popup popup) {
        popups.add(popup);
    }
    
    public void removePopup(Popup popup) {
        // Removes only the first entry equal to the argument, and does nothing if none matches.
        popups.remove(popup);
    }
		
	public interface Popup {

    };

}
