/*
 * Lists every song from DatabaseManager and marks the one currently playing. The song list is
 * loaded once in onCreate, which also registers an ACTION_PLAY_SONG receiver on the HomeActivity
 * that onAttach stored; onDetach unregisters it. Each onResume builds a new adapter marked with
 * the SONG_ID preference, the receiver moves the mark when playback changes, and tapping a song
 * row broadcasts ACTION_SEND_SONG_LIST with its id.
 */
package com.norneren.zmusicplayer.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneren.zmusicplayer.R;
import com.norneren.zmusicplayer.adapter.SongAdapter;
import com.norneren.zmusicplayer.db.DatabaseManager;
import com.norneren.zmusicplayer.entities.Song;
import com.norneren.zmusicplayer.interfaces.Callback;
import com.norneren.zmusicplayer.utils.Constants;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.views.HomeActivity;

import java.util.List;

public class SongsFragment extends Fragment implements Callback.OnClickItem {

    private HomeActivity mHomeActivity;
    private RecyclerView mRecyclerView;
    private SongAdapter mSongAdapter;
    private List<Song> mSongList;
    /**
     * Id of the song the adapter marks; set from preferences on each resume.
     */
    private long mCurrentSongId;
    private BroadcastReceiver mReceive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only here, so songs added later show up only when the fragment is created again;
        // onResume reuses this list.
        mSongList = DatabaseManager.INSTANCE.getSongList();

        receiverDataFromService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_songs, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mHomeActivity));
        // The adapter is attached in onResume, not here, so it is rebuilt on every return to the
        // fragment.
        mRecyclerView.setHasFixedSize(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no saved SONG_ID the first song is the default, and with no songs 0, which marks
        // none.
        mCurrentSongId = PreferencesUtils.getLongPreference("SONG_ID", mHomeActivity, mSongList.isEmpty() ? 0 : mSongList.get(0).getId());

        mSongAdapter = new SongAdapter(mHomeActivity, mSongList);
        mSongAdapter.setmCurrentSongId(mCurrentSongId);
        mSongAdapter.setOnClickItem(this);
        mRecyclerView.setAdapter(mSongAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HomeActivity) {
            this.mHomeActivity = (HomeActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mHomeActivity.unregisterReceiver(mReceive);
    }

    @Override
    public void onItemClick(String id, int type) {
    }

    @Override
    public void onItemClick(int position, int type) {
        // Looked up before the type is checked, so the position must be valid for mSongList
        // whatever adapter sent it.
        Song song = mSongList.get(position);

        switch (type) {
            case Constants.AdapterId.SONG_ADAPTER_ID:
                // Only a song row starts playback; the player picks up the chosen song id from
                // this broadcast.
                Intent intent = new Intent("ACTION_SEND_SONG_LIST");
                intent.putExtra("SONG_ID", song.getId());
                mHomeActivity.sendBroadcast(intent);
                break;
        }
    }

    /**
     * Uses mHomeActivity, so it must run after onAttach; onCreate calls it once, and the receiver
     * it registers lives until onDetach.
     */
    private void receiverDataFromService() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_PLAY_SONG");

        mReceive = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case "ACTION_PLAY_SONG":
                        // A missing SONG_ID extra gives 0, the same value onResume uses when there
                        // are no songs.
                        long songId = intent.getLongExtra("SONG_ID", 0);

                        // mSongAdapter exists only after the first onResume, which marks the
                        // saved song itself.
                        if (mSongAdapter != null) {
                            mSongAdapter.setmCurrentSongId(songId);
                            // The whole list is redrawn, since both the old and the new marked
                            // rows change.
                            mSongAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        };

        mHomeActivity.registerReceiver(mReceive, intentFilter);
    }
}
