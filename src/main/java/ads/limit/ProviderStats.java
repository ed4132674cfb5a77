/*
 * Holds one provider's view counts and view limits per ad type. Writing with KooAdTypeAny sets
 * both types, and reading with it returns their sum. toMap and fromMap convert to and from the
 * nested map shape used for persistence.
 */
package ads.limit;

import java.util.HashMap;

public class ProviderStats {
	public String identifier;
	private HashMap<AdType, Integer> viewCounts = new HashMap<AdType, Integer>();
	private HashMap<AdType, Integer> viewLimits = new HashMap<AdType, Integer>();
	
	public HashMap toMap() {
		HashMap hashMap = new HashMap();
		hashMap.put("identifier", this.identifier);
		// Puts the live inner maps, not copies, so later changes show through the returned map.
		hashMap.put("viewCounts", this.viewCounts);
		hashMap.put("viewLimits", this.viewLimits);
		return hashMap;
	}

    public void setViewCount(int viewCount, AdType adType) {
    	if (adType == AdType.KooAdTypeAny){
    		viewCounts.put(AdType.KooAdTypeInterstitial, viewCount);
    		viewCounts.put(AdType.KooAdTypeVideo, viewCount);
    	}else{
    		viewCounts.put(adType, viewCount);
    	}    	
        
    }

    public void setViewLimit(int viewLimit, AdType adType) {
        if (adType == AdType.KooAdTypeAny) {
            viewLimits.put(AdType.KooAdTypeInterstitial, viewLimit);
            viewLimits.put(AdType.KooAdTypeVideo, viewLimit);
        } else {
            viewLimits.put(adType, viewLimit);
        }
    }

    // Deserializing
    public void fromMap(HashMap dict) {
        this.identifier = (String) dict.get("identifier");
        // Copies the given maps into new ones, so later changes to the caller's maps don't reach
        // this instance.
        viewCounts = new HashMap<AdType, Integer>((HashMap) dict.get("viewCounts"));
        viewLimits = new HashMap<AdType, Integer>((HashMap) dict.get("viewLimits"));
    }
    
    /**
     * Returns -1 for a type that was never set. For KooAdTypeAny the two counts are added, e.g. 2
     * and 3 give 5.
     */
    public int getViewCount(AdType adType){
    	
    	if (adType == AdType.KooAdTypeAny){
    		return getViewCount(AdType.KooAdTypeInterstitial) + 
    				getViewCount(AdType.KooAdTypeVideo);
    	}else if (viewCounts.get(adType) != null){
    		return viewCounts.get(adType);
    	}
    	
    	// viewCounts not set for this adType
    	return -1;
    }
    
    /**
     * Returns 0 when unset, unlike the -1 of getViewCount. isProviderLimited treats a 0 limit with
     * 0 views as not limited.
     */
    public int getViewLimit(AdType adType){
    	if (adType == AdType.KooAdTypeAny){
    		return getViewLimit(AdType.KooAdTypeInterstitial) + 
    				getViewLimit(AdType.KooAdTypeVideo);
    	}else if (viewLimits.get(adType) != null){
    		return viewLimits.get(adType);
    	}
    	
    	// viewLimits not set for this adType
    	return 0;
    }
}
