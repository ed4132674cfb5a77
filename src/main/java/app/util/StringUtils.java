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
     * the store page; null or empty gives "".
     */
    public static String sanitize(String appId)
    {
        if (appId == null || appId.isEmpty())
            return "";
        int at = appId.indexOf("id=");
        return "details?id=" + (at >= 0 ? appId.substring(at + 3) : appId);
    }
}
