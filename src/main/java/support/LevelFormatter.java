package support;

/**
 * The level label, as the toolbar shows it: 5 gives "LEVEL 5".
 */
public class LevelFormatter
{
    public static String format(int levelNumber)
    {
        return "LEVEL " + levelNumber;
    }
}
