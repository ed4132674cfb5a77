/*
 * Shows the menu fragment on its own, with the app's own Application class and an h1000dp screen,
 * so all thirteen rows are laid out as children of the list at once. Listeners for the tutorial
 * and share events record each pick in order. The test checks the row titles, a sound row whose
 * text follows each toggle, and which taps reach the event bus. EventBus is used through static
 * calls, so both listeners are unregistered in finally, before the game and the run are stopped.
 */
package com.alvolor.guesscelebandroid.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvolor.guesscelebandroid.R;

import eventbus.EventBus;
import eventbus.EventListener;
import testutil.AppRun;
import testutil.Game;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** The menu's rows reach the app through Application.getInstance(), so the app's own Application runs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.alvolor.guesscelebandroid.Application.class, qualifiers = "h1000dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MenuTest {

    /**
     * Reads the title of each child in child order. Only rows the list has actually laid out are
     * children, which is why the tall screen qualifier matters.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.titleTextView)).getText().toString());
        return rows;
    }

    @Test
    public void menuListsItsSectionsAndReportsPicks() throws Exception {
        AppRun run = new AppRun();
        Game game = new Game(run.app);
        List<String> picks = new ArrayList<>();
        // Each lambda only appends a label, so the picks list records the order in which events
        // arrive.
        EventListener<?> tutorial = e -> picks.add("tutorial");
        EventListener<?> share = e -> picks.add("share");
        EventBus.register(R.string.event_show_tutorial, tutorial);
        EventBus.register(R.string.event_share_initiated, share);
        try {
            // ScreensTest.show hosts the fragment in a bare FragmentActivity and runs pending
            // main-looper work, so the rows exist when the list is read.
            MenuFragment menu = ScreensTest.show(new MenuFragment());
            RecyclerView list = menu.getView().findViewById(R.id.recyclerView);
            // the config's one enabled offer is the more-games row
            assertEquals(List.of("SETTINGS", "Sound: OFF", "Notifications: ON", "Reset game", "HELP CENTER", "How to play",
                    "Contact us", "About us", "MORE GAMES", "More Games", "", "Share", "Rate us"), rows(list));
            // the untitled footer section shows no header
            assertEquals(0, list.getChildAt(10).getHeight());

            // a setting's row follows its value
            list.getChildAt(1).performClick();
            // One click turns sound on and a second turns it off again, and the row text follows
            // each time.
            assertEquals("Sound: ON", rows(list).get(1));
            list.getChildAt(1).performClick();
            assertEquals("Sound: OFF", rows(list).get(1));
            // Child 5 is "How to play", child 11 is "Share" and child 12 is "Rate us"; only the
            // first two post events.
            list.getChildAt(5).performClick();
            list.getChildAt(11).performClick();
            list.getChildAt(12).performClick(); // the host cannot rate: nothing happens
            // Rate us adds nothing, so exactly two picks arrive, in tap order.
            assertEquals(List.of("tutorial", "share"), picks);
        } finally {
            EventBus.unregister(R.string.event_show_tutorial, tutorial);
            EventBus.unregister(R.string.event_share_initiated, share);
            game.stop();
            run.stop();
        }
    }
}
