package com.alvolor.guesscelebandroid.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.c_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvolor.guesscelebandroid.R;

import adapter.MenuAdapter;
import app.menu.MenuSectionAdapter;
import menu.MenuFactory;

/**
 * Builds the menu from the settings, help center, more games and base sections.
 */
public class MenuFragment extends c_2 implements MenuSectionAdapter.ItemClickListener
{
    //region Variables

    private MenuAdapter menuAdapter;

    //endregion

    //region LifeCycle

    @Override
    public View F0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view =  inflater.inflate(R.layout.fragment_menu, container, false);

        menuAdapter = new MenuAdapter();

        // Sections appear in the order they are added. The base section is the only one without
        // this fragment as its click listener.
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
        menuAdapter.addSection(baseMenuSectionAdapter);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(F()));
        recyclerView.setAdapter(menuAdapter);

        return view;
    }

    //endregion

    //region MenuSectionAdapter.ItemClickListener

    @Override
    public Activity getActivity()
    {
        // Satisfies ItemClickListener by returning y().
        return y();
    }

    //endregion
}
