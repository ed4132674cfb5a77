package app.util;

import app.signing.HashUtils;

public final class StringUtils
{
    public static String hash(String text)
    {
        return HashUtils.md5Hex(text);
    }

    /** A key derived from the text, never empty. */
    public static String transform(String text)
    {
        return hash(text == null ? "" : text);
    }

    /**
     * The store path "details?id=<package>" from a package name, a market:// link or a web link to
     * the store page; blanks and control characters are dropped, null gives "".
     */
    public static String sanitize(String appId)
    {
        if (appId == null)
            return "";
        String id = appId.replaceAll("[\\s\\p{Cntrl}]", "");
        int at = id.indexOf("id=");
        if (at >= 0)
            id = id.substring(at + 3);
        int end = id.indexOf('&');
        if (end >= 0)
            id = id.substring(0, end);
        return id.isEmpty() ? "" : "details?id=" + id;
    }

    /** Same as sanitize, for a store page link. */
    public static String extractId(String url)
    {
        return sanitize(url);
    }
}
