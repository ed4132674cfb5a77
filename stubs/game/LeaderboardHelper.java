package game;

import android.app.Activity;

/**
 * Stand-in for the Play Games leaderboard calls (not served here). Both need a signed-in player,
 * which GameServicesManager's stand-in never has, so nothing is sent or shown.
 */
public class LeaderboardHelper
{
    public static void submitScore(int score, Activity activity, String leaderboardId)
    {
    }

    public static void showLeaderboard(Activity activity, String leaderboardId)
    {
    }
}
