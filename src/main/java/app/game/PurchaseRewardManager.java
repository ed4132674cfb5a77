/*
 * Shows a redeemed reward as an alert dialog on a screen. When neither the given activity nor the
 * one stored by initialize can show it, the reward is queued in waiting instead. release pushes
 * the queue through the same method again, so call it after initialize has supplied a usable
 * activity.
 */
package app.game;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;

import redeem.RedeemMessage;
import redeem.RedeemMessageFactory;
import redeem.RedeemReward;

/**
 * Tells the player about redeemed rewards in a dialog. Rewards that come while no screen can show
 * them wait until a screen is given and released.
 */
public class PurchaseRewardManager {
    private static final PurchaseRewardManager instance = new PurchaseRewardManager();

    private Activity activity;
    private final ArrayList<RedeemReward> waiting = new ArrayList<RedeemReward>();

    public static PurchaseRewardManager getInstance() {
        return instance;
    }

    public void initialize(Activity activity) {
        this.activity = activity;
    }

    /** Shows the rewards that were waiting. */
    public void release() {
        // The list is copied and cleared before the loop, because a reward that still cannot be
        // shown is added back to waiting by showRewardDialog. Looping over waiting itself while it
        // grows would throw ConcurrentModificationException.
        ArrayList<RedeemReward> rewards = new ArrayList<RedeemReward>(waiting);
        waiting.clear();
        for (RedeemReward reward : rewards) {
            showRewardDialog(reward, activity);
        }
    }

    public void showRewardDialog(final RedeemReward reward, Activity source) {
        // An explicitly passed activity takes precedence over the stored one.
        final Activity screen = source != null ? source : activity;
        if (screen == null || screen.isFinishing()) {
            waiting.add(reward);
            return;
        }
        final RedeemMessage message = reward.message != null ? reward.message
                : RedeemMessageFactory.buildMessage(reward.type, reward.amount);
        // The dialog is built on the UI thread, so this method can be called from any thread.
        screen.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(screen)
                        .setTitle(message.getTitle())
                        .setMessage(message.getMessage())
                        .setPositiveButton("Ok", null)
                        .show();
            }
        });
    }
}
