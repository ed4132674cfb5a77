/*
 * Reports the cellular generation and the Wi-Fi state from Android system services.
 * getConnectionType reads a network type and maps it onto ConnectionType. On API levels above Q it
 * uses the data network type, but only when READ_PHONE_STATE is granted and otherwise returns
 * TWO_G; on older levels it uses the legacy type. The two Wi-Fi checks share getWifiNetworkInfo,
 * which returns null when the permission is missing or anything throws, so both then report false.
 */
package com.localytics.androidx;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NetworkUtils
{
    /**
     * getConnectionType yields UNKNOWN for just two types, so an unrecognized type is never
     * reported as UNKNOWN.
     */
    enum ConnectionType
    {
        FIVE_G,
        FOUR_G,
        THREE_G,
        TWO_G,
        UNKNOWN
    }

    @SuppressWarnings("WeakerAccess")
    static ConnectionType getConnectionType(@NonNull Context context)
    {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        int type = -1;

        // Above Q (API 29), getDataNetworkType needs READ_PHONE_STATE. The grant is therefore
        // checked first, and a missing grant returns TWO_G without calling the telephony manager.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
        {
            if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) != PackageManager.PERMISSION_GRANTED)
            {
                return NetworkUtils.ConnectionType.TWO_G;
            }

            type = telephonyManager.getDataNetworkType();
        }
        else
        {
            // On Q and below, the older getNetworkType call supplies the type.
            type = telephonyManager.getNetworkType();
        }

        // Known types map to a generation. NETWORK_TYPE_UNKNOWN and IWLAN (Wi-Fi calling, no
        // cellular generation) give UNKNOWN.
        switch (type)
        {
            // Unknown
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return ConnectionType.UNKNOWN;

            // 2G
            case TelephonyManager.NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return ConnectionType.TWO_G;

            // 3G
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return ConnectionType.THREE_G;

            // 4G
            case TelephonyManager.NETWORK_TYPE_LTE:
                return ConnectionType.FOUR_G;

            // 5G
            case TelephonyManager.NETWORK_TYPE_NR:
                return ConnectionType.FIVE_G;
        }

        // Any other network type is reported as 5G
        return ConnectionType.FIVE_G;
    }

    /**
     * The permission is checked through the package manager before ConnectivityManager is asked
     * for the Wi-Fi network. The SecurityException clause still covers a denial at call time, and
     * the Throwable clause catches anything else, such as a null manager.
     */
    @SuppressWarnings("WeakerAccess")
    private static @Nullable
    NetworkInfo getWifiNetworkInfo(@NonNull Context context, @NonNull BaseLogger logger)
    {
        try
        {
            if (context.getPackageManager().checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName()) ==
                PackageManager.PERMISSION_GRANTED)
            {
                final ConnectivityManager manager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                // getNetworkInfo with TYPE_WIFI can itself return null, which both callers treat
                // as not connected.
                return manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            }
            else
            {
                logger.log(BaseLogger.LogLevel.WARN, "Application does not have one more more of the following permissions: ACCESS_WIFI_STATE. Determining Wi-Fi connectivity is unavailable");
            }
        }
        catch (SecurityException e)
        {
            logger.logInternal(BaseLogger.LogLevel.WARN,
                               "Application does not have the permission ACCESS_NETWORK_STATE. Determining Wi-Fi connectivity is unavailable",
                               e);
        }
        catch (Throwable t)
        {
            logger.logInternal(BaseLogger.LogLevel.WARN, "Exception in getNetworkType()", t);
        }

        return null;
    }

    /**
     * Checks to see if the device is connected or connecting to Wi-Fi.
     *
     * @return true if device is connected or connecting to Wi-Fi; false, otherwise.
     */
    static boolean isConnectedOrConnecting(@NonNull Context context, @NonNull BaseLogger logger)
    {
        final NetworkInfo info = NetworkUtils.getWifiNetworkInfo(context, logger);

        // A network that is still connecting counts as true here, unlike in isConnected below.
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * Checks to see if the device is connected to Wi-Fi.
     *
     * @return true if device is connected to Wi-Fi; false, otherwise.
     */
    static boolean isConnected(@NonNull Context context, @NonNull BaseLogger logger)
    {
        final NetworkInfo info = NetworkUtils.getWifiNetworkInfo(context, logger);

        // An established connection is required; a Wi-Fi network that is still connecting gives
        // false.
        return info != null && info.isConnected();
    }
}
