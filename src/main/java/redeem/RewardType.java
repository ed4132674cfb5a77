/*
 * Reward kinds a redeem record can carry, each tied to the text label used in responses and logs.
 */
package redeem;

public enum RewardType {
    
    UNKNOWN("unknown"),
    COIN("coin"),
    NOADS("noAds"),
    OPTOUT("optOut"),
    SKIPTOLEVEL("skipToLevel"),
    UNLICOINS("unliCoins");
    
    private String label;
    
    private RewardType(String label) {
        this.label = label;
    }

    public static RewardType fromLabel(String label) {
        
        // Labels must match exactly, including case; anything else, such as "Coin", gives UNKNOWN,
        // and a null label throws NullPointerException.
        if (label.equals("unknown"))
            return UNKNOWN;
        else if (label.equals("coin"))
            return COIN;
        else if (label.equals("noAds"))
            return NOADS;
        else if (label.equals("optOut"))
            return OPTOUT;
        else if (label.equals("skipToLevel"))
            return SKIPTOLEVEL;
        else if (label.equals("unliCoins"))
            return UNLICOINS;
        else
            return UNKNOWN;
    }
    
    @Override
    public String toString()
    {
        // Returning the label means toString output fed back into fromLabel gives the same
        // constant.
        return label;
    }
    
}
