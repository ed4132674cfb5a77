/*
 * Holds the player's country code, caches it in shared preferences with its save date, and asks a
 * remote service for a new one when needed. A refresh starts when the cache is empty, undated or
 * unreadable, or at least refreshDays old. The constructor sets the static instance, seeds the
 * code from the cache or the SIM country, and may start a refresh. refreshCountryCode signs the
 * request parameters and stores the signature. On a 200 reply with a parseable body it saves the
 * new code and date and notifies listeners. getCountryCode reads the latest instance.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import app.signing.HashUtils;
import com.alvolor.sharedlibs.core.GameConfig;
import jalbefen.JalbeFenRequest;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationManager
{
    private static LocationManager instance;
    /**
     * A stored refresh date must match this pattern, or the next construction fails to parse it
     * and refreshes again.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("y-M-d");
    private static String COUNTRY_CODE_KEY = "locationCountryCode";
    private static String DATE_SAVED_KEY = "locationDateSaved";
    private static String HASH_KEY = "locationHash";
    /**
     * Static, so it reflects whichever instance last ran; a refresh clears it, and it is set again
     * only by a successful reply or a dated cache entry.
     */
    private static boolean hasCachedCountryCode = false;

    private SharedPreferences pref;
    private ArrayList<CountryListener>listeners = new ArrayList<>();

    private Context context;
    private String appKey;
    private String appName;
    private String countryCode = null;
    private String ipAddress;
    /**
     * Age in days at which a cached code is refreshed.
     */
    private int refreshDays = 30;

    public LocationManager(Context context, String appName, String appKey)
    {
        instance = this;
        this.context = context;
        this.appKey = appKey;
        this.appName = appName;
        this.pref = context.getSharedPreferences("KaLocationManager_pref", Context.MODE_PRIVATE);

        String dateSavedString = pref.getString(DATE_SAVED_KEY, null);
        String countryCodeString = pref.getString(COUNTRY_CODE_KEY, null);
        // With no cached code the SIM country is used for now; if reading it throws, "US" is used,
        // and an empty result is reported as "US" by getCountryCode.
        if ((countryCodeString == null) || countryCodeString.equals("")) {
            try {
                TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
                this.countryCode = tm.getSimCountryIso();
            } catch (Exception e) {
                this.countryCode = "US";
            }

            refreshCountryCode();
            return;
        }
        // The cached code is used until a refresh answers, even when the saved date is missing or
        // unreadable.
        this.countryCode = countryCodeString;
        if ((dateSavedString == null) || dateSavedString.equals(""))
        {
            refreshCountryCode();
            return;
        }

        Date dateSaved = null;

        try {
            dateSaved = dateFormat.parse(dateSavedString);
        } catch (Exception e) {
            Logger.info("Location", e.getMessage());
            refreshCountryCode();
            return;
        }

        // Set before the age check; a stale entry still starts a refresh, which clears the flag
        // again until it succeeds.
        hasCachedCountryCode = true;

        Date dateToday = new Date();
        long daysToRefresh = daysBetween(dateSaved, dateToday);

        // A code saved 31 days ago gives 31, at least 30, so it refreshes; one saved 29 days and
        // 23 hours ago gives 29 and is kept.
        if (daysToRefresh >= this.refreshDays)
        {
            refreshCountryCode();
        }

        Logger.info("Location", "HasCachedCountryCode :" + (hasCachedCountryCode ? "true" : "false"));
    }

    /**
     * Whole days, truncated toward zero; a saved date in the future gives a negative count, which
     * never reaches the refresh threshold.
     */
    private static long daysBetween(Date startDate, Date endDate) {
        long timeDiff = endDate.getTime() - startDate.getTime();
        return TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns "US" when there is no instance or its code is null or empty.
     */
    public static String getCountryCode()
    {
        String countryCode = "US";
        if ((instance != null) && (instance.countryCode != null) && !instance.countryCode.equals(""))
        {
            countryCode = instance.countryCode;
        }

        return countryCode;
    }

    /**
     * Returns the first non-loopback address of the wanted family, in interface order. An IPv6
     * result loses any "%" zone suffix and is uppercased. Any exception or no match gives an empty
     * string.
     */
    private static String getLocalIpAddress(boolean preferIPv4)
    {
        try
        {
            List<NetworkInterface> interfs = Collections.list(NetworkInterface.getNetworkInterfaces());
            Iterator <NetworkInterface> itrInerface = interfs.iterator();

            while (itrInerface.hasNext()) {
                NetworkInterface intf = itrInerface.next();

                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                Iterator<InetAddress> itrAddress = addrs.iterator();

                while (itrAddress.hasNext()) {
                    InetAddress addr = itrAddress.next();
                    if (addr.isLoopbackAddress() == false) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (preferIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        }
                        else if (!isIPv4) {
                            int delim = sAddr.indexOf('%');
                            return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                        }
                    }
                }
            }
        } catch (Exception ex) {}

        return "";
    }

    /**
     * Signs appName, ipAddress and a millisecond timestamp with ipAddress as the extra argument,
     * then sends them with the signature under "hash". The appName value comes from the game
     * config app id, not from the appName field.
     */
    public void refreshCountryCode()
    {
        hasCachedCountryCode = false;

        ipAddress = getLocalIpAddress(true);
        if (ipAddress == null) {
            ipAddress = "0.0.0.0";
        }

        HashMap<String, String> args = new HashMap<>();
        args.put("appName", GameConfig.getAppId());
        args.put("ipAddress", ipAddress);

        args.put("timestamp", new Date().getTime() + "");

        final String hash = HashUtils.computeSignature(args, "ipAddress");
        // The signature is saved to preferences before the request is sent.
        pref.edit().putString(HASH_KEY, hash).apply();

        args.put("hash", hash);

        String url = "QkRBQ0I0Q0E2NDIyRjREMEFEMzNGOTQwMTA4NEREQkYyRkVBNUUyMzA3QTRFQUNFMjk0NThFMEY5\n                                                                     NjI5ODM3NTEyRUY1NkFBQ0MxQTlEREIyNTVENzJCNUE1MEE3QUEwN0IyN0E4QUU4NUMwQUI5NjI1\n                                                                     Q0ExRjBGMDBFRDE1NkY0MTAyQkY4RkE1OENFMkZCQTE2Mzc0RkVGMjIwQkE4Nw==";

        JalbeFenRequest.get(url, true, args, new JalbeFenRequest.StringResponseHandler() {
            @Override
            public void handle(boolean result, int httpStatus, final String contents, Object tag)
            {
                // Any other status, or a null body, leaves the code and the cache untouched, with
                // hasCachedCountryCode still false.
                if ((httpStatus == 200) && (contents != null))
                {
                    String dateRefreshedString = "";
                    String receivedCode = "";
                    JSONObject json = new JSONObject();

                    try {
                        json = new JSONObject(contents);
                        JSONObject resultJSON = json.getJSONObject("result");
                        receivedCode = resultJSON.getString("countryCode");
                        if (resultJSON.has("refreshDate")) {
                            dateRefreshedString = resultJSON.getString("refreshDate");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    // A body that does not parse changes nothing; a missing refreshDate stores
                    // an empty date, so the next construction asks again.
                    countryCode = receivedCode;
                    pref.edit().putString(COUNTRY_CODE_KEY, countryCode).apply();
                    pref.edit().putString(getDateSavedKey(), dateRefreshedString).apply();
                    hasCachedCountryCode = true;

                    for (CountryListener countryListener : listeners) {
                        countryListener.onCountryChanged(countryCode);
                    }
                }
            }
        });
    }

    private interface CountryListener
    {
        void onCountryChanged(String countryCode);
    }

    static String getDateSavedKey()
    {
        return DATE_SAVED_KEY;
    }
}
