/*
 * A video listener that also gets clicks; AdManager's videoListener field has this type.
 */
package ads.limit;

import java.util.HashMap;

public interface RewardedVideoListener extends VideoListener{
    void onAdClicked(AdProvider provider, HashMap<String, String> info);
}
