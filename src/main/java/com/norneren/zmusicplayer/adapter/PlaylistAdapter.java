/*
 * Lists playlists in a RecyclerView, one row per PlayList showing a theme icon, its name and its
 * song count. The text colors and the icon come from ThemeManager for the theme read at
 * construction, so this adapter needs no branching of its own for whatever theme values
 * ThemeManager handles. Row clicks go to OnClickItem with the position and PLAYLIST_ADAPTER_ID.
 */
package com.norneren.zmusicplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norneren.zmusicplayer.R;
import com.norneren.zmusicplayer.entities.PlayList;
import com.norneren.zmusicplayer.interfaces.Callback;
import com.norneren.zmusicplayer.utils.Constants;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.utils.ThemeManager;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {
    private Context mContext;
    private List<PlayList> playLists;
    private Callback.OnClickItem onClickItem;
    private int mTheme;

    public void setOnClickItem(Callback.OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    public PlaylistAdapter(Context mContext, List<PlayList> playLists) {

        this.mContext = mContext;
        this.playLists = playLists;
        mTheme = PreferencesUtils.getIntPreference("INT_THEME_APP", mContext, 0);
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_playlist, parent, false);
        return new PlaylistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, final int pos) {
        PlayList list = playLists.get(pos);
        // ThemeManager.getColorText returns a color resource id, and getColor turns that into the
        // actual color value.
        holder.tvCountSong.setTextColor(mContext.getResources().getColor(ThemeManager.getColorText(mTheme)));
        holder.tvPlaylistName.setTextColor(mContext.getResources().getColor(ThemeManager.getColorText(mTheme)));
        holder.imgPlaylist.setImageResource(ThemeManager.getImagePlaylist(mTheme));
        // A playlist of 4 songs shows "4 " followed by the songs string; the count comes from the
        // PlayList's in-memory list.
        holder.tvCountSong.setText(list.getSongList().size() + " " + mContext.getString(R.string.songs));
        holder.tvPlaylistName.setText(list.getPlayListName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem.onItemClick(pos, Constants.AdapterId.PLAYLIST_ADAPTER_ID);
            }
        });

    }

    @Override
    public int getItemCount() {
        return playLists.size();
    }

    class PlaylistViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPlaylistName, tvCountSong;
        private ImageView imgPlaylist;
        /**
         * This field hides ViewHolder's own itemView and holds the same view, so holder.itemView
         * in onBindViewHolder reads this copy.
         */
        private View itemView;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imgPlaylist = (ImageView) itemView.findViewById(R.id.img_playlist);
            tvCountSong = (TextView) itemView.findViewById(R.id.tv_song_count);
            tvPlaylistName = (TextView) itemView.findViewById(R.id.tv_playlist_name);
        }
    }
}
