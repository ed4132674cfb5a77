/*
 * Maps a reward type and amount to the title and message text shown to the user.
 */
package redeem;

import java.util.Locale;

public class RedeemMessageFactory {
    
    public static RedeemMessage buildMessage(RewardType type, int amount) {
        
        String title = "Thank You";
        String message;
        
        // A null type throws NullPointerException in this enum switch; UNKNOWN falls to default
        // and gets an empty message under the "Thank You" title.
        switch (type) {
            case OPTOUT:
                message = "You are now opted out! Please restart the app for the changes to take effect.";
                break;
            case COIN:
                // a non-positive amount gets an apology message instead
                if (amount > 0) {
                    message = "You have just received " + String.format(Locale.getDefault(), "%d coins.", amount);
                } else {
                    message = "Sorry, we had a bug that gave too many coins. " +
                            "We've now fixed the bug and removed the coins. " +
                            "As a thank you for being a loyal fan, we've given you a bunch of coins as well!";
                    title = "Sorry";
                }
                break;
            case NOADS:
                message = "You have just received the \"No Ads\" feature.";
                break;
            case SKIPTOLEVEL:
                // Here amount is the level number; e.g. 5 gives "You are now on Level 5.", with
                // digits formatted for the default locale.
                message = String.format(Locale.getDefault(), "You are now on Level %d.", amount);
                break;
            case UNLICOINS:
                message = "You have just received Unlimited Coins!";
                break;
            default:
                message = "";
                break;
        }
        
        return new RedeemMessage(title, message);
    }
}
