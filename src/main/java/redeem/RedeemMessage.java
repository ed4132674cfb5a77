package redeem;

/**
 * Holds the title and message of what the user will see.
 * 
 * @see RedeemMessageFactory
 */
public class RedeemMessage {
    
    private String message;
    private String title;
    
    RedeemMessage(String title, String message) {
        this.title = title;
        this.message = message;
    }
    
    public String getMessage() {
        return this.message;
    }
    
    public String getTitle() {
        return this.title;
    }
}
