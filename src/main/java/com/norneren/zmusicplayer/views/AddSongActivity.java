/*
 * Lets the user pick songs that are not yet in one playlist and add them to it. The playlist id
 * comes from the "PLAYLIST_ID" extra, and DatabaseManager supplies the songs missing from that
 * playlist. Those songs are shown as a checkable list through AddSongAdapter, which reports each
 * tick to onChecked so that mCheckList stays in step with the screen. The done menu action wraps
 * mCheckList in a PlayList, saves it with addExistsPlaylist and goes back.
 */
package com.norneren.zmusicplayer.views;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.norneren.zmusicplayer.R;
import com.norneren.zmusicplayer.adapter.AddSongAdapter;
import com.norneren.zmusicplayer.db.DatabaseManager;
import com.norneren.zmusicplayer.entities.PlayList;
import com.norneren.zmusicplayer.entities.Song;
import com.norneren.zmusicplayer.interfaces.Callback;
import com.norneren.zmusicplayer.utils.Ads;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.utils.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class AddSongActivity extends AppCompatActivity implements Callback.OnCheckItem {

    private RecyclerView recyclerView;
    private AddSongAdapter mAdapter;
    private List<Song> mSongList;
    /**
     * Songs that are currently ticked, in the order they were ticked. Only onChecked changes this
     * list, and the done action saves it as it stands.
     */
    private ArrayList<Song> mCheckList;
    private int mTheme;
    private String mPlaylistId;
    private RelativeLayout layoutAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme index defaults to 0. It is read before setContentView so that the inflated
        // views pick up the chosen theme, and mappingControl later reuses it to pick a background.
        mTheme = PreferencesUtils.getIntPreference("INT_THEME_APP", getApplicationContext(), 0);
        setTheme(ThemeManager.getThemeActivity(mTheme));
        setContentView(R.layout.activity_add_song);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mPlaylistId = getIntent().getStringExtra("PLAYLIST_ID");
        // This list must be loaded before mappingControl, because the adapter is built from it and
        // onChecked looks up positions in this same list.
        mSongList = DatabaseManager.INSTANCE.getSongListNotExist(mPlaylistId);
        mCheckList = new ArrayList<>();
        mappingControl();
        //Init ADS
        layoutAds = (RelativeLayout)findViewById(R.id.layout_ads);
        // The ad container is hidden when loading fails and shown once an ad loads or opens.
        Ads.load(this, layoutAds, new Ads.OnAdsListener() {
            @Override
            public void onError() {
                layoutAds.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                layoutAds.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                layoutAds.setVisibility(View.VISIBLE);
            }
        });
        Ads.f(this);
    }

    private void mappingControl(){
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        // Only themes 0 and 1 set a background colour; any other value keeps the layout's default.
        if(mTheme == 0){
            recyclerView.setBackground(new ColorDrawable(getResources().getColor(R.color.colorGrayBackground)));
        }else if(mTheme == 1){
            recyclerView.setBackground(new ColorDrawable(getResources().getColor(R.color.colorGrayBackground_Light)));
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new AddSongAdapter(this ,mSongList);
        mAdapter.setOnCheckItem(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_song, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_done) {
            //save database
            PlayList playList = new PlayList(mPlaylistId, "", mCheckList);
            // The playlist object has an empty name and holds only the ticked songs, keyed by the
            // existing playlist id.
            DatabaseManager.INSTANCE.addExistsPlaylist(playList);
            //finish
            onBackPressed();
        }

        // Every item, including done, also reaches the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onChecked(int position, boolean isChecked, int typeCheck) {
        // The adapter position matches mSongList because the adapter was built from this list.
        Song song = mSongList.get(position);
        if(isChecked == true){
            mCheckList.add(song);
        }else{
            // Unticking searches mCheckList by song id instead of using the position, since
            // mCheckList follows tick order. For example, ticking positions 5 then 2 gives [song5,
            // song2], so unticking position 5 removes index 0.
            int index = DatabaseManager.INSTANCE.getIndexSongById(mCheckList, song.getId());
            mCheckList.remove(index);
        }
    }
}
