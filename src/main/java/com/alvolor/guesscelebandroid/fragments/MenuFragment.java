/*
 * Builds the menu screen as one vertical list made from four sections supplied by MenuFactory.
 * This fragment is registered as the item click listener of each section.
 */
package com.alvolor.guesscelebandroid.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvolor.guesscelebandroid.R;

import adapter.MenuAdapter;
import app.menu.MenuSectionAdapter;
import menu.MenuFactory;

public class MenuFragment extends Fragment implements MenuSectionAdapter.ItemClickListener
{
    //region Variables

    private MenuAdapter menuAdapter;

    //endregion

    //region LifeCycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view =  inflater.inflate(R.layout.fragment_menu, container, false);

        // A new adapter is made each time the view is created, so sections from an earlier view
        // are not carried over.
        menuAdapter = new MenuAdapter();

        // Sections appear in the order they are added, each with this fragment as its click
        // listener.
        MenuSectionAdapter settingsMenuSectionAdapter = MenuFactory.createSettingsMenu();
        settingsMenuSectionAdapter.setItemClickListener(this);
        menuAdapter.addSection(settingsMenuSectionAdapter);

        MenuSectionAdapter helpCenterMenuSectionAdapter = MenuFactory.createHelpCenterMenu();
        helpCenterMenuSectionAdapter.setItemClickListener(this);
        menuAdapter.addSection(helpCenterMenuSectionAdapter);

        MenuSectionAdapter moreGamesMenuSectionAdapter = MenuFactory.createMoreGamesMenu();
        moreGamesMenuSectionAdapter.setItemClickListener(this);
        menuAdapter.addSection(moreGamesMenuSectionAdapter);

        MenuSectionAdapter baseMenuSectionAdapter = MenuFactory.createBaseMenu();
        baseMenuSectionAdapter.setItemClickListener(this);
        menuAdapter.addSection(baseMenuSectionAdapter);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // LinearLayoutManager lays out the combined sections as a single vertical scrolling list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is set last, so the list sees all four sections on its first layout.
        recyclerView.setAdapter(menuAdapter);

        return view;
    }

    //endregion

    //region MenuSectionAdapter.ItemClickListener

    // Fragment's own final getActivity() satisfies ItemClickListener.

    //endregion
}
