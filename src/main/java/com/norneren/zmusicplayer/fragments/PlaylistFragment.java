/*
 * Shows the saved playlists under a favourites row, with the favourite count, list and adapter
 * rebuilt from DatabaseManager on each onResume. onAttach stores the HomeActivity before onCreate
 * reads the theme and registers a receiver for ACTION_ON_RESUME_FRAGMENT, which reruns onResume on
 * demand and is unregistered in onDetach. Tapping the add icon opens a themed dialog whose OK
 * handler adds the new playlist both to the shown list and to the database. Tapping the favourites
 * row or a playlist row opens PlaylistDetailsActivity with an id in PLAYLIST_ID.
 */
package com.norneren.zmusicplayer.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norneren.zmusicplayer.R;
import com.norneren.zmusicplayer.adapter.PlaylistAdapter;
import com.norneren.zmusicplayer.db.DatabaseManager;
import com.norneren.zmusicplayer.entities.PlayList;
import com.norneren.zmusicplayer.interfaces.Callback;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.utils.ThemeManager;
import com.norneren.zmusicplayer.views.HomeActivity;
import com.norneren.zmusicplayer.views.PlaylistDetailsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlaylistFragment extends Fragment implements View.OnClickListener, Callback.OnClickItem {

    private RecyclerView recyclerView;
    private PlaylistAdapter mAdapter;
    /**
     * The list backing mAdapter: onItemClick indexes it by adapter position and the create dialog
     * appends to it, so it must be the same object handed to the adapter.
     */
    private List<PlayList> mPlayListList;
    private RelativeLayout layoutFavorite;
    private HomeActivity mHomeActivity;
    private ImageView imgFavorite, imgAdd;
    /**
     * Theme index read once in onCreate; 0 picks the dark icons and dialog layout, 1 the light
     * ones.
     */
    private int mTheme;
    private TextView tvFavoriteCount;
    private BroadcastReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mHomeActivity is already set here because onAttach runs before onCreate; the theme
        // defaults to 0 when none is saved.
        mTheme = PreferencesUtils.getIntPreference("INT_THEME_APP", mHomeActivity, 0);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case "ACTION_ON_RESUME_FRAGMENT":
                        // Only a resumed fragment has the views onResume fills; any other one
                        // rebuilds them in its own next onResume.
                        if (isResumed()) {
                            onResume();
                        }
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_ON_RESUME_FRAGMENT");

        // Registered on the activity, not the fragment, so the receiver outlives this view; it is
        // released in onDetach.
        mHomeActivity.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutFavorite = view.findViewById(R.id.layout_favorite);
        layoutFavorite.setOnClickListener(this);

        imgFavorite = view.findViewById(R.id.img_favorite);

        imgAdd = view.findViewById(R.id.img_add);

        tvFavoriteCount = view.findViewById(R.id.tv_song_count);

        // Any theme other than 0 or 1 keeps whatever icons the layout declares.
        switch (mTheme) {
            case 0:
                imgAdd.setImageResource(R.drawable.ic_add_dark);
                imgFavorite.setImageResource(R.drawable.ic_favourite_dark);
                break;
            case 1:
                imgAdd.setImageResource(R.drawable.ic_add_light);
                imgFavorite.setImageResource(R.drawable.ic_favourite_light);
                break;
            default:
                break;
        }
        imgAdd.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        // The layout manager refuses vertical scrolling, so touch drags never scroll this
        // RecyclerView itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mHomeActivity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        // Runs after the views are found, since it looks up the title and favourite labels in the
        // same root and colours them for mTheme.
        changeTheme(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The count, list and adapter are rebuilt on every resume so likes and playlists changed
        // in other screens show up on return; the create dialog appends to this list.
        tvFavoriteCount.setText(DatabaseManager.INSTANCE.getLikeSongList().size() + " " + getResources().getString(R.string.songs));

        mPlayListList = DatabaseManager.INSTANCE.getPlayList();
        // A new adapter each time instead of notifying the old one, so the adapter always holds
        // the list just fetched.
        mAdapter = new PlaylistAdapter(mHomeActivity, mPlayListList);
        mAdapter.setOnClickItem(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a HomeActivity host is stored; onCreate and onDetach rely on it being set.
        if (context instanceof HomeActivity) {
            this.mHomeActivity = (HomeActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Balances the registration in onCreate, so the receiver stays active across view
        // recreation until here.
        mHomeActivity.unregisterReceiver(mReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_add:
                final Dialog dialog = new Dialog(mHomeActivity);
                // No title bar and a transparent window background leave only the dialog layout's
                // own views visible.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                switch (mTheme) {
                    case 0:
                        dialog.setContentView(R.layout.dialog_create_new_playlist);
                        break;
                    case 1:
                        dialog.setContentView(R.layout.dialog_create_new_playlist_light);
                        break;
                }
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Final so the OK listener can read the text when it is tapped, not when the
                // dialog is built.
                final EditText edtNamePlaylist = dialog.findViewById(R.id.edt_name_playlist);

                TextView tvOk = dialog.findViewById(R.id.tv_ok);
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The title is taken as typed, with no trimming, and an empty one is
                        // accepted.
                        String title = edtNamePlaylist.getText().toString();

                        // A random UUID string gives the new playlist an id without asking the
                        // database; the shown entry and the stored one get the same id and title,
                        // so a later row click sends an id the database can look up.
                        String id = UUID.randomUUID().toString();
                        mPlayListList.add(new PlayList(id, title, new ArrayList<>()));
                        DatabaseManager.INSTANCE.addPlaylist(new PlayList(id, title, new ArrayList<>()));

                        // The adapter holds mPlayListList itself, so a full refresh shows the
                        // appended row without rebuilding the adapter.
                        mAdapter.notifyDataSetChanged();

                        dialog.cancel();
                    }
                });

                dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                break;
            // Opens the same details screen as a playlist row, but with an empty PLAYLIST_ID
            // instead of a stored id.
            case R.id.layout_favorite: {
                Intent intent = new Intent(mHomeActivity, PlaylistDetailsActivity.class);
                intent.putExtra("PLAYLIST_ID", "");
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * This fragment handles row clicks only through the position variant below; this one does
     * nothing.
     */
    @Override
    public void onItemClick(String id, int type) {

    }

    @Override
    public void onItemClick(int position, int type) {
        // The position indexes mPlayListList, the same list the adapter shows, and that row's
        // stored id is passed on.
        PlayList playList = mPlayListList.get(position);
        Intent intent = new Intent(mHomeActivity, PlaylistDetailsActivity.class);
        intent.putExtra("PLAYLIST_ID", playList.getId());
        startActivity(intent);
    }

    /**
     * ThemeManager gives separate title and text colour resources for the theme, resolved here
     * through getResources.
     */
    private void changeTheme(View root) {
        ((TextView) root.findViewById(R.id.tv_title)).setTextColor(getResources().getColor(ThemeManager.getColorTextTitle(mTheme)));
        ((TextView) root.findViewById(R.id.tv_favorite)).setTextColor(getResources().getColor(ThemeManager.getColorText(mTheme)));
    }
}
