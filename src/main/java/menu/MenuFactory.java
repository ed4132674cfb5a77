/*
 * Builds the side menu's sections as MenuSectionAdapters of MenuOption rows, each row pairing an
 * icon file name and a title with an action run on tap with the hosting activity. Settings rows
 * flip a stored switch and rebuild their own title from the new value. Other rows post bus events,
 * open a support email or a browser page, or call the activity, but only when it is a GameActivity
 * or an AboutUsListener, so from any other activity those taps do nothing.
 */
package menu;

import android.app.Activity;

import com.alvolor.guesscelebandroid.activities.gameactivity.GameActivity;

import java.util.ArrayList;

import aboutus.AboutUsDialog;
import app.analytics2.SoundPlayer;
import app.event.ShareInitiatedEvent;
import app.event.ShowTutorialEvent;
import app.game.NotificationSettings;
import app.game2.GameController;
import app.menu.MenuSectionAdapter;
import app.offerwall.OfferwallItem;
import app.offerwall.OfferwallItemList;
import app.support.SupportEmailHelper;
import app.util.BrowserLauncher;
import eventbus.EventBus;
import menuitem.MenuOption;

/**
 * The side menu's sections. Rows act through the game's settings, the bus events and the dialogs
 * the game screen answers (as their listener, when the activity is one).
 */
public class MenuFactory
{
    /**
     * Toggle titles, e.g. ("Sound", true) gives "Sound: ON".
     */
    private static String onOff(String name, boolean on)
    {
        return name + ": " + (on ? "ON" : "OFF");
    }

    public static MenuSectionAdapter createSettingsMenu()
    {
        ArrayList<MenuOption> items = new ArrayList<>();
        // The first title is built here from the current state; after that, only the action keeps
        // it in step.
        items.add(new MenuOption("menu_sound.png", onOff("Sound", SoundPlayer.isEnabled()), new MenuOption.Action()
        {
            @Override
            public void run(MenuOption item, Activity activity)
            {
                // The state is read again on every tap rather than cached, and the title is
                // rebuilt from the new value, which through setTitle tells the row's change
                // listener.
                SoundPlayer.setEnabled(!SoundPlayer.isEnabled());
                item.setTitle(onOff("Sound", SoundPlayer.isEnabled()));
            }
        }));
        // Captured once when the section is built, so the first title and every later toggle go
        // through this same settings object.
        final NotificationSettings notifications = GameController.getInstance().getNotificationSettings();
        items.add(new MenuOption("menu_notifications.png", onOff("Notifications", notifications.getEnabled()), new MenuOption.Action()
        {
            @Override
            public void run(MenuOption item, Activity activity)
            {
                notifications.setEnabled(!notifications.getEnabled());
                item.setTitle(onOff("Notifications", notifications.getEnabled()));
            }
        }));
        items.add(new MenuOption("menu_reset.png", "Reset game", new MenuOption.Action()
        {
            @Override
            public void run(MenuOption item, Activity activity)
            {
                // The instanceof check turns the tap into a no-op under another activity instead
                // of failing on a cast.
                if (activity instanceof GameActivity)
                {
                    ((GameActivity) activity).showResetGameDialog();
                }
            }
        }));
        return new MenuSectionAdapter("SETTINGS", items);
    }

    public static MenuSectionAdapter createHelpCenterMenu()
    {
        ArrayList<MenuOption> items = new ArrayList<>();
        items.add(new MenuOption("menu_tutorial.png", "How to play", new MenuOption.Action()
        {
            @Override
            public void run(MenuOption item, Activity activity)
            {
                // The menu only posts the event; whatever subscribes on the bus shows the
                // tutorial.
                EventBus.post(new ShowTutorialEvent());
            }
        }));
        items.add(new MenuOption("menu_support.png", "Contact us", new MenuOption.Action()
        {
            @Override
            public void run(MenuOption item, Activity activity)
            {
                SupportEmailHelper.sendSupportEmail(activity);
            }
        }));
        items.add(new MenuOption("menu_about.png", "About us", new MenuOption.Action()
        {
            @Override
            public void run(MenuOption item, Activity activity)
            {
                if (activity instanceof GameActivity)
                {
                    ((GameActivity) activity).showAboutUsDialog();
                }
            }
        }));
        return new MenuSectionAdapter("HELP CENTER", items);
    }

    /** One row per enabled offer of the offer wall; a tap opens the offered app's page. */
    public static MenuSectionAdapter createMoreGamesMenu()
    {
        ArrayList<MenuOption> items = new ArrayList<>();
        // The offers are read once, when the section is built, so an offer enabled later shows
        // only in a newly built menu.
        OfferwallItemList offers = GameController.getInstance().getOfferwall().getEnabledOffers();
        // Sorted in place before the rows are made, so row order follows each offer's configured
        // order.
        offers.sortByOrder();
        for (int i = 0; i < offers.getSize(); i++)
        {
            // Final so that each anonymous action captures its own iteration's offer.
            final OfferwallItem offer = offers.getItem(i);
            // ".png" is appended to match the other rows' icon names, which carry the extension.
            items.add(new MenuOption(offer.iconName + ".png", offer.title, new MenuOption.Action()
            {
                @Override
                public void run(MenuOption item, Activity activity)
                {
                    BrowserLauncher.openUrl(activity, offer.appUrl, offer.appUrl);
                }
            }));
        }
        return new MenuSectionAdapter("MORE GAMES", items);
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
                // Rating goes to the activity through the about-us listener interface, so any
                // activity that implements it can handle the tap.
                if (activity instanceof AboutUsDialog.AboutUsListener)
                {
                    ((AboutUsDialog.AboutUsListener) activity).onRateApp();
                }
            }
        }));
        // A null title gives the untitled footer section.
        return new MenuSectionAdapter(null, items);
    }
}
