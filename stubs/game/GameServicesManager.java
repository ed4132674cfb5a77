package game;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Play Games sign-in wrapper (Google Play Games Services, which no registry
 * serves here). There is no sign-in service on this machine: the player stays signed out and
 * connection callbacks are never called.
 */
public class GameServicesManager
{
    public interface ConnectionCallback
    {
        void onConnected();
    }

    public static void setActivity(Activity activity)
    {
    }

    public static void connect()
    {
    }

    public static void refreshState()
    {
    }

    public static boolean isConnected()
    {
        return false;
    }

    public static void requestConnection(ConnectionCallback callback)
    {
    }

    /** No leaderboard exists without the service. */
    public static String getLeaderboardId()
    {
        return null;
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
    }
}
