/*
 * Shows every artist from DatabaseManager as a grid and opens ArtistDetailsActivity for a tapped
 * artist. The grid is sized the same way as the album grid, with two columns on phones and three
 * on tablets. Here the ACTION_ON_RESUME_FRAGMENT receiver is created and registered in onCreate,
 * which relies on onAttach having already stored the HomeActivity. onDetach unregisters the
 * receiver once and clears the field. A refresh broadcast rereads the artists and replaces the
 * adapter.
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
import com.norneren.zmusicplayer.adapter.ArtistAdapter;
import com.norneren.zmusicplayer.db.DatabaseManager;
import com.norneren.zmusicplayer.entities.Artist;
import com.norneren.zmusicplayer.interfaces.Callback;
import com.norneren.zmusicplayer.utils.Converter;
import com.norneren.zmusicplayer.utils.Utils;
import com.norneren.zmusicplayer.views.ArtistDetailsActivity;
import com.norneren.zmusicplayer.views.HomeActivity;

import java.util.List;

public class ArtistFragment extends Fragment implements Callback.OnClickItem {
    //View
    private RecyclerView recyclerView;
    //Adapter
    private ArtistAdapter mAdapter;
    //Variable
    private List<Artist> mArtistList;
    private HomeActivity mHomeActivity;
    private int itemSize;
    private BroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArtistList = DatabaseManager.INSTANCE.getArtistList();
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
        // onAttach runs before onCreate, so when the host is a HomeActivity, mHomeActivity is
        // already set for this registration.
        mHomeActivity.registerReceiver(receiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_artist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        DisplayMetrics displayMetrics = Utils.getWidthHeight(mHomeActivity);
        // On tablets the width minus 12dp of padding is split over three columns, on phones the
        // width minus 8dp over two. For example, 1600px with 12dp as 36px gives (1600 - 36) / 3 =
        // 521 after integer division.
        if (getResources().getBoolean(R.bool.isTablet)) {
            int paddingPixel = Converter.getPixelFromDp(mHomeActivity, 12);
            itemSize = (displayMetrics.widthPixels - paddingPixel) / 3;
            recyclerView.setLayoutManager(new GridLayoutManager(mHomeActivity, 3, GridLayoutManager.VERTICAL, false));
        } else {
            int paddingPixel = Converter.getPixelFromDp(mHomeActivity, 8);
            itemSize = (displayMetrics.widthPixels - paddingPixel) / 2;
            recyclerView.setLayoutManager(new GridLayoutManager(mHomeActivity, 2, GridLayoutManager.VERTICAL, false));
        }
        mAdapter = new ArtistAdapter(mHomeActivity, mArtistList, itemSize);
        mAdapter.setOnClickItem(this);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Recreates the adapter on the newly fetched list, reusing itemSize from onViewCreated, so
     * positions reported by later clicks refer to the refreshed list.
     */
    private void updateData() {
        mArtistList = DatabaseManager.INSTANCE.getArtistList();
        mAdapter = new ArtistAdapter(mHomeActivity, mArtistList, itemSize);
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
        super.onDetach();
        // The null check and reset make a repeated onDetach skip the unregister call, which throws
        // for a receiver that is no longer registered.
        if (receiver != null) {
            mHomeActivity.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onItemClick(int position, int type) {
        Intent intent = new Intent(mHomeActivity, ArtistDetailsActivity.class);
        // Passes the list position, not an id. DetailsArtistFragment reads the same key and
        // indexes DatabaseManager's artist list with it, so that list must keep its order between
        // the click and the lookup.
        intent.putExtra("INTEGER_ARTIST_POS", position);
        mHomeActivity.startActivity(intent);
    }

    @Override
    public void onItemClick(String id, int type) {

    }
}
