package ads;

/**
 * Coins a rewarded video pays out once it is watched.
 */
public class PendingVideoReward {
    public int coins;
}
