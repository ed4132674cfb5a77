package menuitem;

import android.app.Activity;

/**
 * One row of the side menu: an icon (drawable name with its extension), a title and what a tap
 * does. A row whose action changes its title tells the change listener, so the shown row follows.
 */
public class MenuOption
{
    public interface ChangeListener
    {
        void onChanged(MenuOption item);
    }

    public interface Action
    {
        void run(MenuOption item, Activity activity);
    }

    public String iconName;
    public String title;

    private final Action action;
    private ChangeListener changeListener;

    public MenuOption(String iconName, String title, Action action)
    {
        this.iconName = iconName;
        this.title = title;
        this.action = action;
    }

    public void setChangeListener(ChangeListener changeListener)
    {
        this.changeListener = changeListener;
    }

    public void setTitle(String title)
    {
        this.title = title;
        if (changeListener != null)
        {
            changeListener.onChanged(this);
        }
    }

    public void select(Activity activity)
    {
        action.run(this, activity);
    }
}
