/*
 * Enforces ad view limits at two levels: per-provider caps on interstitial and video views, and
 * global caps checked against counters kept in memory. recordView bumps the provider's count and
 * the matching global counter, then asks save to persist, and isLimited combines the two checks.
 * Provider stats and the tracking timestamp are written as JSON to private SharedPreferences on a
 * background thread. Global limits and global counters are never written. initialize must run
 * before anything is persisted: it supplies the Context and, once per instance, calls load, which
 * restores provider stats and zeroes all counts when a new calendar day has begun.
 */
package ads.limit;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AdLimiter implements AdLimitChecker {
	private static final String PREFS_NAME = "AdLimiter";
	private static final String STATE_KEY = "state";
	/**
	 * Guards initialize so load runs at most once per instance, even if initialize is called again
	 * with a new Context.
	 */
	private boolean loaded = false;
	public boolean enabled;
	
	private Date trackedDate;
	private int interstitialLimit;
	private int videoLimit;
	private int sessionInterstitialCount;
	private int videoViewCount;
	/**
	 * Set while a background write runs. In that time save only raises savePending, and
	 * onSaveFinished turns the flag into one follow-up write, so any number of saves during a
	 * write collapse into one.
	 */
	private boolean saving;
	private boolean savePending;
	private Context context;
	/**
	 * Keyed by provider identifier. getProviderStats creates an entry on first use, so every
	 * lookup below adds the provider if it is absent.
	 */
	private ConcurrentHashMap<String, ProviderStats> providerStats = new ConcurrentHashMap<String, ProviderStats>();

	// Constructor
	public AdLimiter() {
		// A negative limit means unlimited, so both global caps start off.
		setLimit(-1, AdType.KooAdTypeAny);
	}

	/**
	 * Restarts the tracking period: stamps the current time as the tracked time and zeroes both
	 * view types for every known provider, plus the two global counters. Limits are kept.
	 */
	private void resetCounts() {
		trackedDate = new Date();
		
		// zero out providerStats counts
        for (String identifier : providerStats.keySet()) {
            ProviderStats stats = getProviderStats(identifier);
            stats.setViewCount(0, AdType.KooAdTypeAny);
        }
		
		// zero out ad counters
        sessionInterstitialCount = 0;
        videoViewCount = 0;		
	}

	/**
	 * Runs at the end of each background write. It is synchronized with save, so a save arriving
	 * as the write ends either still sees saving true and sets the flag, or sees it false and
	 * starts its own write.
	 */
	private synchronized void onSaveFinished() {
		saving = false;
		
		if (savePending){
			savePending = false;
			save();
		}
	}

	/**
	 * Serializes the tracked time and each provider's toMap output under "trackedDate" and
	 * "providerMaps", then stores the JSON string with apply. Keys come from a snapshot of the
	 * map. An exception is printed and swallowed, and onSaveFinished still runs afterwards, so a
	 * failed write doesn't leave saving stuck at true.
	 */
	private void saveAsync() {
		saving = true;
		new Thread(new Runnable() {		
			public void run() {
				JSONObject object = new JSONObject();				
				
				try {
					 // A save made before load or resetCounts has no tracked time yet, so the
					 // write stamps the current time.
					 if (trackedDate == null) {
		                    trackedDate = new Date();
		                }
					 
					 
					 object.put("trackedDate", trackedDate.getTime());
					 HashMap map = new HashMap();
					 ConcurrentHashMap<String, ProviderStats> copy = new ConcurrentHashMap<String, ProviderStats>(providerStats);
					 
					 for (String identifier : copy.keySet()) {
		                    ProviderStats stats = getProviderStats(identifier);
		                    map.put(identifier, stats.toMap());
		                }
					 
					 
					 object.put("providerMaps", map);
					 synchronized(object){
						 context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(STATE_KEY, object.toString()).apply();
					 }
				} catch (Exception e) {
                	e.printStackTrace();
				}
				
				onSaveFinished();
			}
		}).start();
	}

	/**
	 * Returns the stats for an identifier. When none exist, it creates them with zero counts and
	 * limit -1 (unlimited) for both interstitial and video, and stores them in the map.
	 */
	private ProviderStats getProviderStats(String identifier) {
		ProviderStats stats = providerStats.get(identifier);
        if (stats == null) {
            stats = new ProviderStats();
            stats.identifier = identifier;

            // set viewCounts
            stats.setViewCount(0, AdType.KooAdTypeInterstitial);

            // set viewLimits
            stats.setViewLimit(-1, AdType.KooAdTypeInterstitial);
            
            // set viewCounts
            stats.setViewCount(0, AdType.KooAdTypeVideo);
            
            // set viewLimits
            stats.setViewLimit(-1, AdType.KooAdTypeVideo);  
            
            providerStats.put(identifier, stats);
        }
		
		return stats;
	}

	/**
	 * Checks only this provider's cap. Example: a limit of 3 with 2 views gives false, and with 3
	 * views gives true. A negative limit never limits. For KooAdTypeAny both count and limit are
	 * sums, so two unlimited types give -2, which means no limit. A zero limit with zero views is
	 * let through, but a zero limit with one view counts as limited.
	 */
	public boolean isProviderLimited(String adProviderIdentifier, AdType type){
        ProviderStats stats = getProviderStats(adProviderIdentifier);
        int viewCount = stats.getViewCount(type);
        int viewLimit = stats.getViewLimit(type);
        
        // no viewcount or viewlimit so not limited..
        if (viewCount == 0 && viewLimit == 0){
        	return false;
        }
        
        // not limited
        if (viewLimit < 0){
        	return false;        	
        }
        
        // has a limit, so compare if viewCount is over or equal to viewLimit
        return (viewCount >= viewLimit);        
    }

	/**
	 * Checks the global caps against the in-memory counters, and negative caps never trigger.
	 * KooAdTypeAny is limited when either type is, e.g. an interstitial cap of 2 that has been
	 * reached while video is unlimited.
	 */
	public boolean isLimitReached(AdType adType) {
		switch (adType) {
		case KooAdTypeInterstitial:
			if (interstitialLimit >= 0) {
                if (sessionInterstitialCount >= interstitialLimit) {
                    return true;
                }
            }
            break;

        case KooAdTypeVideo:
        	if (videoLimit >= 0) {
                if (videoViewCount >= videoLimit) {
                    return true;
                }
            }
            break;
            
        case KooAdTypeAny:
            if (isLimitReached(AdType.KooAdTypeInterstitial) || isLimitReached(AdType.KooAdTypeVideo)) {
                return true;
            }
            break;            

        default:
            return false;
		}

		return false;
	}
    
	/**
	 * Counts one view for the provider and, for interstitial or video, on the matching global
	 * counter, then persists. With KooAdTypeAny the provider's summed count plus one is written to
	 * both types, e.g. 2 and 1 become 4 and 4, and no global counter moves.
	 */
	public void recordView(String adProviderIdentifier, AdType adType) {
		ProviderStats stats = getProviderStats(adProviderIdentifier);
		int count = stats.getViewCount(adType) + 1;
		stats.setViewCount(count, adType);
		
		// update sessionInterstitialCount or videoViewCount directly
		switch(adType){			
        case KooAdTypeInterstitial:
        	sessionInterstitialCount ++;
            break;
            
        case KooAdTypeVideo:
        	videoViewCount ++;
            break;
            
		default:
			break;		
		}
		
		// save
		save();
	}
	
	// Restores the saved tracking state
	public void load() {
	
		try {
			// Reads the JSON written by saveAsync. A missing or unparsable state throws into the
			// catch below, which prints it and keeps what is in memory, so providers restored
			// before a failure stay.
			JSONObject object = new JSONObject(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(STATE_KEY, ""));
			// Date
			long date = (long) object.get("trackedDate");
			trackedDate = new Date(date);
			
			// Iterate HashMap of HashMaps
			JSONObject providerJson = new JSONObject(object.getString("providerMaps"));
			
			// Rebuilds each provider's map with AdType keys, reading counts and limits by the enum
			// constant names, then hands it to ProviderStats.fromMap. An entry lacking either
			// type's value throws and ends the loop.
			for (Iterator iter = providerJson.keys(); iter.hasNext();) {
				
				String identifier = (String) iter.next();
				
				JSONObject statsJson = (JSONObject) providerJson.get(identifier);
				
				// putting back into format of HashMap
				HashMap statsMap = new HashMap();
				statsMap.put("identifier",statsJson.getString("identifier"));
				
				// viewCounts map
				JSONObject viewCountsJson = (JSONObject) statsJson.get("viewCounts");
				HashMap viewCounts = new HashMap();				
				viewCounts.put(AdType.KooAdTypeVideo, viewCountsJson.getInt("KooAdTypeVideo"));
				viewCounts.put(AdType.KooAdTypeInterstitial, viewCountsJson.getInt("KooAdTypeInterstitial"));
				statsMap.put("viewCounts", viewCounts);
				
				// viewLimits map
				JSONObject viewLimitsJson = (JSONObject) statsJson.get("viewLimits");
				HashMap viewLimits = new HashMap();				
				viewLimits.put(AdType.KooAdTypeVideo, viewLimitsJson.getInt("KooAdTypeVideo"));
				viewLimits.put(AdType.KooAdTypeInterstitial, viewLimitsJson.getInt("KooAdTypeInterstitial"));
				statsMap.put("viewLimits", viewLimits);			
				
				// Create the ProviderStats object and add to providerStats HashMap
				ProviderStats stats = new ProviderStats();
				stats.fromMap(statsMap);
				providerStats.put(identifier, stats);				
			}
			
			// Are we on a new tracking period?
			long millisPastPeriodEnd = getMillisPastPeriodEnd(trackedDate, new Date());
			if (millisPastPeriodEnd > 0) {
				// reset to zero and re-assign the tracked date
				resetCounts();
				// save it as well
				save();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
		
	// The tracking period is the calendar day of periodDate (view limits are daily). Returns how far
	// now is past the end of that day, so a positive value means a new period has begun.
	private long getMillisPastPeriodEnd(Date periodDate, Date now) {
		// Calendar.getInstance uses the default time zone, so the day boundary is local midnight.
		Calendar periodEnd = Calendar.getInstance();
		periodEnd.setTime(periodDate);
		periodEnd.set(Calendar.HOUR_OF_DAY, 0);
		periodEnd.set(Calendar.MINUTE, 0);
		periodEnd.set(Calendar.SECOND, 0);
		periodEnd.set(Calendar.MILLISECOND, 0);
		// One day after that day's midnight is the end of the period; add rolls over month and
		// year ends.
		periodEnd.add(Calendar.DAY_OF_MONTH, 1);
		return now.getTime() - periodEnd.getTimeInMillis();
	}

    /**
     * With no Context yet, the write is kept only as a flag. It happens after a later save, once
     * initialize has set the Context.
     */
    public synchronized void save(){
        if (saving || context == null){
        	savePending = true;
            return;
        }
        
        saveAsync();
    }

    public void initialize(Context context){
        // The Context is set before load so that a reset inside load can persist at once.
        this.context = context;
        if(!loaded){
            load();
            loaded = true;
        }
    }

    /**
     * Sets a global cap, which is not persisted. Any negative value removes the cap, and
     * KooAdTypeAny sets both caps.
     */
    public void setLimit(int limit, AdType adType) {
    	
        switch(adType){
            case KooAdTypeInterstitial:
                interstitialLimit = limit;
                break;
                
            case KooAdTypeVideo:
                videoLimit = limit;
                break;
                
            case KooAdTypeAny:
            	interstitialLimit = limit;
            	videoLimit = limit;
		        break;
            default:
                return;
        }
    }

    /**
     * Sets a per-provider cap, creating the provider if it is new, and persists it together with
     * the stats.
     */
    public void setProviderViewLimit(int viewLimit, String adProviderIdentifier, AdType adType){
        ProviderStats stats = getProviderStats(adProviderIdentifier);
        stats.setViewLimit(viewLimit, adType);
        save();
    }

	@Override
	public boolean isLimited(String adProviderIdentifier, AdType type) {
		// Limited when either the provider's cap or the global cap for this type has been reached.
		return (isProviderLimited(adProviderIdentifier,type) || isLimitReached(type));
	}
}
