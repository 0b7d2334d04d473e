/*
 * Hosts the library as a scrollable tab strip over a ViewPager with four pages: songs, playlists,
 * albums and artists. Each tab shows a custom title view coloured by the current theme.
 * setViewPager must run before setTabView, because the tabs are made from the pager's adapter and
 * their custom views come from that same adapter. When the song list is empty, both widgets are
 * hidden and nothing is built. A receiver registered in onCreate rebuilds all pages and tabs on
 * ACTION_ON_RESUME_FRAGMENT.
 */
package com.norneren.zmusicplayer.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norneren.zmusicplayer.R;
import com.norneren.zmusicplayer.adapter.TabAdapter;
import com.norneren.zmusicplayer.db.DatabaseManager;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.utils.ThemeManager;
import com.norneren.zmusicplayer.views.HomeActivity;

public class LibraryFragment extends Fragment {
    //View
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    //Adapter
    private TabAdapter mTabAdapter;
    //Variable
    private HomeActivity mHomeActivity;
    /**
     * String resource ids for the tab titles, in the same order the pages are added in
     * setViewPager.
     */
    private int[] listTitle;
    private TabLayout.Tab mDefaultTab;
    /**
     * Index of the tab selected after each build; nothing here changes it from 0, the songs tab.
     */
    private int mTabSelected;
    private int mTheme;
    private BroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run, so mHomeActivity is available; theme 0 is used when no
        // preference is stored.
        mTheme = PreferencesUtils.getIntPreference("INT_THEME_APP", mHomeActivity, 0);
        mTabSelected = 0;
        listTitle = new int[]{
                R.string.tab_all_song,
                R.string.tab_playlist,
                R.string.tab_album,
                R.string.tab_artist
        };
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "ACTION_ON_RESUME_FRAGMENT":
                        updateData();
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_ON_RESUME_FRAGMENT");
        // Unregistered in onDetach, which also clears the field so the unregister happens only
        // once.
        mHomeActivity.registerReceiver(receiver, intentFilter);
    }

    /**
     * Rebuilds every tab fragment from scratch when another screen broadcasts a refresh. The new
     * adapter makes the tab layout rebuild its tabs without their custom views, which the
     * selection listener reads, so that listener goes first and setTabView puts both back.
     */
    private void updateData() {
        mTabLayout.clearOnTabSelectedListeners();
        setViewPager();
        setTabView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_library, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // With no songs, both widgets are hidden and get no adapter; a later refresh broadcast
        // still builds them, but they stay hidden.
        if (DatabaseManager.INSTANCE.getSongList().size() == 0) {
            mTabLayout.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
        } else {
            setViewPager();
            setTabView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setViewPager() {
        // Each call builds four brand-new page fragments on the activity's fragment manager, which
        // is how a refresh reloads every page.
        mTabAdapter = new TabAdapter(mHomeActivity.getSupportFragmentManager(), mHomeActivity);
        mTabAdapter.addViewFragment(new SongsFragment(), getString(listTitle[0]));
        mTabAdapter.addViewFragment(new PlaylistFragment(), getString(listTitle[1]));
        mTabAdapter.addViewFragment(new AlbumFragment(), getString(listTitle[2]));
        mTabAdapter.addViewFragment(new ArtistFragment(), getString(listTitle[3]));
        mViewPager.setAdapter(mTabAdapter);
    }

    public void setTabView() {
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // setupWithViewPager recreates the tabs from the adapter's pages, so the custom views must
        // be applied after it.
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            // The listener below looks up tv_tab_title inside this custom view, so every tab needs
            // one before a selection event arrives.
            tab.setCustomView(mTabAdapter.getTabView(i));
        }
        // Selected and reselected tabs take the theme's selected-tab colour; an unselected tab
        // goes back to colorWhite1.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
                textView.setTextColor(getResources().getColor(ThemeManager.getColorSelectedTab(mTheme)));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
                textView.setTextColor(getResources().getColor(R.color.colorWhite1));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
                textView.setTextColor(getResources().getColor(ThemeManager.getColorSelectedTab(mTheme)));
            }
        });
        mDefaultTab = mTabLayout.getTabAt(mTabSelected);
        // If this tab is already the selected one, select() reaches onTabReselected, which applies
        // the same selected colour, so the default tab is coloured either way.
        mDefaultTab.select();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HomeActivity) {
            mHomeActivity = (HomeActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (receiver != null) {
            mHomeActivity.unregisterReceiver(receiver);
            receiver = null;
        }
    }

}
