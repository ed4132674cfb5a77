package com.alvolor.guesscelebandroid.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvolor.guesscelebandroid.R;

import eventbus.EventBus;
import eventbus.EventListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void menuListsItsSectionsAndReportsPicks() {
        MenuFragment menu = ScreensTest.show(new MenuFragment());
        RecyclerView list = menu.getView().findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(List.of("SETTINGS", "HELP CENTER", "How to play", "About us", "MORE GAMES", "", "Share", "Rate us"), rows);
        // the untitled footer section shows no header
        assertEquals(0, list.getChildAt(5).getHeight());

        List<String> picks = new ArrayList<>();
        EventListener<?> tutorial = e -> picks.add("tutorial");
        EventListener<?> share = e -> picks.add("share");
        EventBus.register(R.string.event_show_tutorial, tutorial);
        EventBus.register(R.string.event_share_initiated, share);
        try {
            list.getChildAt(2).performClick();
            list.getChildAt(6).performClick();
            list.getChildAt(7).performClick(); // the host cannot rate: nothing happens
        } finally {
            EventBus.unregister(R.string.event_show_tutorial, tutorial);
            EventBus.unregister(R.string.event_share_initiated, share);
        }
        assertEquals(List.of("tutorial", "share"), picks);

        list.getChildAt(3).performClick();
        menu.getParentFragmentManager().executePendingTransactions();
        assertNotNull(menu.getParentFragmentManager().findFragmentByTag("DIALOG_ABOUT_US"));
    }
}
