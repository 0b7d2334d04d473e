/*
 * Shows every album from the shared DatabaseManager as a grid and opens AlbumDetailsActivity for a
 * tapped album. Phones get two columns and tablets three. The album list is read once in onCreate,
 * then onViewCreated builds the grid and adapter, using a tile width computed from the screen
 * width. While attached to a HomeActivity, it listens for the ACTION_ON_RESUME_FRAGMENT broadcast
 * and answers it by rereading the albums and swapping in a new adapter.
 */
package com.norneren.zmusicplayer.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norneren.zmusicplayer.R;
import com.norneren.zmusicplayer.adapter.AlbumAdapter;
import com.norneren.zmusicplayer.db.DatabaseManager;
import com.norneren.zmusicplayer.entities.Album;
import com.norneren.zmusicplayer.interfaces.Callback;
import com.norneren.zmusicplayer.utils.Converter;
import com.norneren.zmusicplayer.utils.Utils;
import com.norneren.zmusicplayer.views.AlbumDetailsActivity;
import com.norneren.zmusicplayer.views.HomeActivity;

import java.util.List;

public class AlbumFragment extends Fragment implements Callback.OnClickItem {
    //View
    private RecyclerView recyclerView;
    //Adapter
    private AlbumAdapter mAdapter;
    //Variable
    private List<Album> mAlbumList;
    /**
     * Set in onAttach only when the host is a HomeActivity; the later callbacks use it as their
     * context for sizing, the receiver and starting activities.
     */
    private HomeActivity mHomeActivity;
    /**
     * Tile width in pixels, computed once in onViewCreated and reused by updateData so that a
     * rebuilt adapter keeps the same tile size.
     */
    private int itemSize;
    private BroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach and before the view exists, so the list is ready when onViewCreated
        // hands it to the adapter.
        mAlbumList = DatabaseManager.INSTANCE.getAlbumList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        //Convert dp to pixel
        DisplayMetrics displayMetrics = Utils.getWidthHeight(mHomeActivity);
        // Worked example: a 1080px-wide phone where 8dp converts to 24px gives (1080 - 24) / 2 =
        // 528px per tile. The divisor must match the column count given to GridLayoutManager.
        if (getResources().getBoolean(R.bool.isTablet)) {
            int paddingPixel = Converter.getPixelFromDp(mHomeActivity, 12);
            itemSize = (displayMetrics.widthPixels - paddingPixel) / 3;
            recyclerView.setLayoutManager(new GridLayoutManager(mHomeActivity, 3, GridLayoutManager.VERTICAL, false));
        } else {
            int paddingPixel = Converter.getPixelFromDp(mHomeActivity, 8);
            itemSize = (displayMetrics.widthPixels - paddingPixel) / 2;
            recyclerView.setLayoutManager(new GridLayoutManager(mHomeActivity, 2, GridLayoutManager.VERTICAL, false));
        }
        mAdapter = new AlbumAdapter(mHomeActivity, mAlbumList, itemSize);
        mAdapter.setmOnClickItem(this);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Builds a fresh adapter over a newly fetched list instead of changing the old one, so every
     * tile is rebound. It relies on recyclerView and itemSize having been set in onViewCreated.
     */
    private void updateData() {
        mAlbumList = DatabaseManager.INSTANCE.getAlbumList();
        mAdapter = new AlbumAdapter(mHomeActivity, mAlbumList, itemSize);
        mAdapter.setmOnClickItem(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HomeActivity) {
            mHomeActivity = (HomeActivity) context;
            // This receiver lives from onAttach to onDetach, where it is unregistered from the
            // same activity it was registered with.
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The filter admits only this one action, so a single case suffices;
                    // DetailsArtistFragment sends it from its onDetach.
                    switch (intent.getAction()) {
                        case "ACTION_ON_RESUME_FRAGMENT":
                            updateData();
                            break;
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_ON_RESUME_FRAGMENT");
            mHomeActivity.registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mHomeActivity.unregisterReceiver(receiver);
    }

    @Override
    public void onItemClick(String id, int type) {
        //Redirect to Details Activity
        Intent intent = new Intent(mHomeActivity, AlbumDetailsActivity.class);
        // The album is passed by id rather than by list position, so the detail screen does not
        // depend on the order of mAlbumList.
        intent.putExtra("ALBUM_ID", id);
        mHomeActivity.startActivity(intent);
    }

    /**
     * Album tiles report their id, so the position variant is not used by this screen.
     */
    @Override
    public void onItemClick(int position, int type) {

    }
}
