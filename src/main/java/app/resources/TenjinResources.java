package app.resources;

import com.alvolor.guesscelebandroid.R;

/**
 * The texts Tenjin reports.
 */
public class TenjinResources
{
    /** The event name of a level milestone, with the level as %d. */
    public static int milestoneMessage = R.string.tenjin_milestone;
}
