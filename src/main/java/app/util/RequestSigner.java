/*
 * Builds a request signature from the values of a parameter map, taken in key order.
 */
package app.util;

import java.util.HashMap;
import java.util.TreeMap;

public final class RequestSigner
{
    private static String publicKey;
    private static String secret;

    /**
     * With both keys set, publicKey joins the parameters, and the joined values plus the secret
     * are hashed. Otherwise the result is hash(hash(value under user) + joined values), so {a=1,
     * b=2} with user "a" gives hash(hash("1") + "12"). A missing user key throws
     * NullPointerException.
     */
    public static String sign(HashMap query, String user) {

        TreeMap sorted = new TreeMap<>(query);
        boolean hasKeys = hasKeys();

        if (hasKeys) {
            sorted.put("publicKey", publicKey);
        }

        StringBuilder builder = new StringBuilder();

        for (Object o : sorted.values()) {
            String value = o.toString();
            builder.append(value);
        }

        if (hasKeys) {
            builder.append(secret);
            return StringUtils.hash(builder.toString());
        }

        // Without keys, the hash of the chosen value is prepended to the joined values
        String userHash = StringUtils.hash(sorted.get(user).toString());

        return StringUtils.hash(userHash + builder.toString());
    }

    private static boolean hasKeys() {

        return publicKey != null && secret != null;
    }
}
