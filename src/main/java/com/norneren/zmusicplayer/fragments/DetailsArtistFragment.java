/*
 * Shows one artist's songs as a vertical list under an image taken from the album art of the
 * artist's first song, with a themed placeholder if loading fails. The artist is found by its
 * position in DatabaseManager's artist list, read from the INTEGER_ARTIST_POS argument. A tapped
 * song is announced with the ACTION_SEND_SONG_ARTIST broadcast. Detaching sends
 * ACTION_ON_RESUME_FRAGMENT so the album, artist and library screens reload their data.
 */
package com.norneren.zmusicplayer.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.norneren.zmusicplayer.R;
import com.norneren.zmusicplayer.adapter.SongAdapter;
import com.norneren.zmusicplayer.db.DatabaseManager;
import com.norneren.zmusicplayer.entities.Artist;
import com.norneren.zmusicplayer.entities.Song;
import com.norneren.zmusicplayer.interfaces.Callback;
import com.norneren.zmusicplayer.utils.Converter;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.utils.ThemeManager;
import com.norneren.zmusicplayer.views.HomeActivity;

import java.util.List;

public class DetailsArtistFragment extends Fragment implements Callback.OnClickItem {
    //View
    private ImageView imgArtist;
    private RecyclerView recyclerView;
    //Adapter
    private SongAdapter mAdapter;
    //Variable
    private HomeActivity mHomeActivity;
    private Artist mArtist;
    private List<Song> mSongList;
    private int mTheme;
    private int mArtistPos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing argument falls back to index 0, the first artist; an index past the end of
            // the list makes get throw.
            mArtistPos = getArguments().getInt("INTEGER_ARTIST_POS", 0);
            mArtist = DatabaseManager.INSTANCE.getArtistList().get(mArtistPos);
            mSongList = mArtist.getSongArtist();
        }
        // Runs after onAttach, so mHomeActivity is set here; theme 0 is used when no preference is
        // stored.
        mTheme = PreferencesUtils.getIntPreference("INT_THEME_APP", mHomeActivity, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_details_artist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imgArtist = (ImageView) view.findViewById(R.id.img_artist);
        // Requires at least one song, and the first song's album id must parse as a long; the
        // theme's artist image is shown if loading fails.
        Picasso.with(mHomeActivity)
                .load(Converter.getImageUri(mHomeActivity, Long.parseLong(mSongList.get(0).getAlbumID())))
                .error(ThemeManager.getImageArtist(mTheme))
                .into(imgArtist);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mHomeActivity, LinearLayoutManager.VERTICAL, false));
        mAdapter = new SongAdapter(mHomeActivity, mSongList);
        mAdapter.setOnClickItem(this);
        recyclerView.setAdapter(mAdapter);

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
        // Sent before super.onDetach while mHomeActivity is still held; the receivers in
        // AlbumFragment, ArtistFragment and LibraryFragment respond by rebuilding their data.
        Intent intent = new Intent("ACTION_ON_RESUME_FRAGMENT");
        mHomeActivity.sendBroadcast(intent);
        super.onDetach();
    }

    @Override
    public void onItemClick(int position, int type) {
        Log.e("ItemClick", "" + position);
        // The position indexes mSongList, the same list this fragment's adapter was built from.
        Song song = mSongList.get(position);
        // The broadcast carries the artist's index in the shared artist list and the tapped song's
        // id; this fragment starts no playback itself.
        Intent intent = new Intent("ACTION_SEND_SONG_ARTIST");
        intent.putExtra("INTEGER_ARTIST_POS", mArtistPos);
        intent.putExtra("SONG_ID", song.getId());
        mHomeActivity.sendBroadcast(intent);
    }

    @Override
    public void onItemClick(String id, int type) {

    }
}
