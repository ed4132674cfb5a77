/*
 * Plain holder for one granted reward: its type, amount and message.
 */
package redeem;

public class RedeemReward {

    public RewardType type;
    public int amount;
    public RedeemMessage message;
}
