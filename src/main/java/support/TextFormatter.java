package support;

import java.util.Locale;

/**
 * Caption text for the puzzle frame: trimmed and in capitals; null gives "".
 */
public class TextFormatter
{
    public static String format(String text)
    {
        if (text == null)
        {
            return "";
        }
        return text.trim().toUpperCase(Locale.US);
    }
}
