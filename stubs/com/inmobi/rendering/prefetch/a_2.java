package com.inmobi.rendering.prefetch;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for InMobi's prefetch request (obfuscated prefetch.a): the URL to load, its headers,
 * whether it loads in a WebView (h) and may follow other URLs (i), how many tries a plain load
 * gets, and whether its WebView load timed out (g).
 */
public final class a_2 {
    public final String b;
    final Map<String, String> d;
    public final boolean h;
    public final boolean i;
    final int f;
    public final AtomicBoolean g = new AtomicBoolean(false);

    public a_2(String url, boolean inWebView, boolean allowOtherUrls, int tries) {
        this(url, null, inWebView, allowOtherUrls, tries);
    }

    public a_2(String url, Map<String, String> headers, boolean inWebView, int tries) {
        this(url, headers, inWebView, false, tries);
    }

    private a_2(String url, Map<String, String> headers, boolean inWebView, boolean allowOtherUrls, int tries) {
        this.b = url;
        this.d = headers;
        this.h = inWebView;
        this.i = allowOtherUrls;
        this.f = tries;
    }
}
