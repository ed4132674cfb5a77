/*
 * Adds clicks of every ad type to the global event callbacks.
 */
package ads.limit;

import java.util.HashMap;

public interface GlobalClickAdListener extends GlobalAdListener{
    void onAdClicked(AdProvider provider, HashMap<String, String> info);
}
