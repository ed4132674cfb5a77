/*
 * Maps an inclusive score range, read from a "min-max" string, to a fixed integer reward.
 */
package app.model;

import java.util.HashMap;

public class ScoreReward {
    private int minScore;
    private int maxScore;
    private int reward;

    public ScoreReward(HashMap<String, Object> data) {
        String scoreRange = (String) data.get("scoreRange");
        // "10-20" gives min 10 and max 20. A string without "-" throws
        // ArrayIndexOutOfBoundsException.
        String[] scores = scoreRange.split("-");
        minScore = Integer.parseInt(scores[0]);
        maxScore = Integer.parseInt(scores[1]);
        reward = Integer.parseInt((String) data.get("reward"));
    }

    // is the score in the range?
    public boolean isInRange(int score) {
        // Both ends count: with 10-20, scores 10 and 20 match, while 9 and 21 do not.
        if (score < minScore) return false;
        return score <= maxScore;
    }

    // get the reward
    public int getReward() {
        return reward;
    }
}
