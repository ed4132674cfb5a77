package com.inmobi.commons.core.network;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for InMobi's network request (obfuscated network.c): a URL and headers (the
 * method is always GET here).
 */
public final class c_2 {
    private final String url;
    private final Map<String, String> headers = new HashMap<>();

    public c_2(String method, String url) {
        this.url = url;
    }

    /** Adds the headers. */
    public void a(Map<String, String> headers) {
        this.headers.putAll(headers);
    }

    /** The headers. */
    public Map<String, String> d() {
        return headers;
    }

    /** The URL. */
    public String e() {
        return url;
    }
}
