/*
 * Collects string query parameters, then returns them as key-value pairs with a "hash" signature
 * from RequestSigner added.
 */
package app.util;

import net.rentarex.QueryParam;

import java.util.ArrayList;
import java.util.HashMap;

public class SignedParams
{
    private final HashMap<String, String> params;

    public SignedParams()
    {
        params = new HashMap<>();
    }

    /**
     * The hash is computed over the parameters without the hash entry, and the argument goes to
     * RequestSigner.sign as its user key; the stored parameters are left unchanged, so build can
     * be called again.
     */
    private HashMap<String, String> withHash(String secret)
    {
        HashMap<String, String> signed = new HashMap<>(params);
        String hash = RequestSigner.sign(params, secret);
        signed.put("hash", hash);
        return signed;
    }

    /**
     * Pair order follows HashMap iteration, not insertion order.
     */
    private ArrayList<QueryParam> toPairs(HashMap<String, String> params)
    {
        ArrayList<QueryParam> list = new ArrayList<>();
        for(String key : params.keySet())
        {
            QueryParam param = new QueryParam(key, params.get(key));
            list.add(param);
        }

        return list;
    }

    public ArrayList<QueryParam> build(String secret)
    {
        HashMap<String, String> signed = withHash(secret);
        return toPairs(signed);
    }

    /**
     * Returns this for chaining; putting an existing key replaces its value.
     */
    public SignedParams put(String key, String value)
    {
        params.put(key, value);
        return this;
    }
}
