package menu;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import aboutus.AboutUsDialog;
import app.event.ShareInitiatedEvent;
import app.event.ShowTutorialEvent;
import app.menu.MenuSectionAdapter;
import eventbus.EventBus;
import menuitem.MenuOption;

/**
 * The side menu's sections. Rows act through the bus events and dialogs the game screen answers.
 */
public class MenuFactory
{
    public static MenuSectionAdapter createSettingsMenu()
    {
        return new MenuSectionAdapter("SETTINGS", new ArrayList<MenuOption>());
    }

    public static MenuSectionAdapter createHelpCenterMenu()
    {
        ArrayList<MenuOption> items = new ArrayList<>();
        items.add(new MenuOption("menu_tutorial.png", "How to play", new MenuOption.Action()
        {
            @Override
            public void run(MenuOption item, Activity activity)
            {
                EventBus.post(new ShowTutorialEvent());
            }
        }));
        items.add(new MenuOption("menu_about.png", "About us", new MenuOption.Action()
        {
            @Override
            public void run(MenuOption item, Activity activity)
            {
                AboutUsDialog dialog = new AboutUsDialog();
                if (activity instanceof AboutUsDialog.AboutUsListener)
                {
                    dialog.setListener((AboutUsDialog.AboutUsListener) activity);
                }
                dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "DIALOG_ABOUT_US");
            }
        }));
        return new MenuSectionAdapter("HELP CENTER", items);
    }

    public static MenuSectionAdapter createMoreGamesMenu()
    {
        return new MenuSectionAdapter("MORE GAMES", new ArrayList<MenuOption>());
    }

    /** Untitled footer rows. */
    public static MenuSectionAdapter createBaseMenu()
    {
        ArrayList<MenuOption> items = new ArrayList<>();
        items.add(new MenuOption("menu_share.png", "Share", new MenuOption.Action()
        {
            @Override
            public void run(MenuOption item, Activity activity)
            {
                EventBus.post(new ShareInitiatedEvent());
            }
        }));
        items.add(new MenuOption("menu_rate.png", "Rate us", new MenuOption.Action()
        {
            @Override
            public void run(MenuOption item, Activity activity)
            {
                if (activity instanceof AboutUsDialog.AboutUsListener)
                {
                    ((AboutUsDialog.AboutUsListener) activity).onRateApp();
                }
            }
        }));
        return new MenuSectionAdapter(null, items);
    }
}
