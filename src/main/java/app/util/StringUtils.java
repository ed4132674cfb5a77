package app.util;

import app.signing.HashUtils;

public final class StringUtils
{
    public static String hash(String text)
    {
        return HashUtils.md5Hex(text);
    }
}
