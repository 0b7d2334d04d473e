/*
 * Lists songs in a RecyclerView with cover, title and artist, and highlights the song whose id
 * equals mCurrentSongId using ThemeManager's selected text color. The current id is pushed in
 * through setmCurrentSongId, and rows only recolor when they are rebound, so callers must notify
 * the adapter after changing it. Row taps go to OnClickItem with the position and SONG_ADAPTER_ID.
 */
package com.norneren.zmusicplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norneren.zmusicplayer.R;
import com.norneren.zmusicplayer.entities.Song;
import com.norneren.zmusicplayer.interfaces.Callback;
import com.norneren.zmusicplayer.utils.Constants;
import com.norneren.zmusicplayer.utils.Converter;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.utils.ThemeManager;

import java.util.List;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {

    private Callback.OnClickItem onClickItem;
    private Context mContext;
    private List<Song> mSongList;
    private int mTheme;
    /**
     * Id of the playing song, compared against Song.getId on every bind.
     */
    private long mCurrentSongId;

    /**
     * Stores the id without notifying; for example, setting 42 and then calling
     * notifyDataSetChanged recolors the row whose song id is 42 and resets the previously
     * highlighted one.
     */
    public void setmCurrentSongId(long mCurrentSongId) {
        this.mCurrentSongId = mCurrentSongId;
    }

    public void setOnClickItem(Callback.OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    public SongAdapter(Context mContext, List<Song> mSongList) {

        this.mContext = mContext;
        this.mSongList = mSongList;
        mTheme = PreferencesUtils.getIntPreference("INT_THEME_APP",mContext,0);
        Log.e("THEME", "" + mTheme);

    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_song, parent, false);
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, final int pos) {


        Song song = mSongList.get(pos);

        // Highlight the song that is currently playing
        if (song.getId() == mCurrentSongId) {
            holder.tvSongName.setTextColor(mContext.getResources().getColor(ThemeManager.getColorSelectedText(mTheme)));
            holder.tvSongArtist.setTextColor(mContext.getResources().getColor(ThemeManager.getColorSelectedText(mTheme)));
        } else {
            holder.tvSongName.setTextColor(mContext.getResources().getColor(ThemeManager.getColorText(mTheme)));
            holder.tvSongArtist.setTextColor(mContext.getResources().getColor(ThemeManager.getColorText(mTheme)));
        }
        holder.tvSongName.setText(song.getTitle());
        holder.tvSongArtist.setText(song.getArtist());

        // Covers are decoded at 100 by 100 pixels for the small row image, and album ids must be
        // numeric strings or parseLong throws.
        Picasso.with(mContext)
                .load(Converter.getImageUri(mContext, Long.parseLong(song.getAlbumID())))
                .resize(100, 100)
                .error(ThemeManager.getImageSong(mTheme))
                .into(holder.imgSong);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem.onItemClick(pos, Constants.AdapterId.SONG_ADAPTER_ID);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSongList.size();
    }

    /**
     * Caches the row views; view is the row root that receives taps.
     */
    class SongViewHolder extends RecyclerView.ViewHolder {

        ImageView imgSong;
        TextView tvSongName, tvSongArtist;
        ImageView imgMore;
        View view;

        public SongViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            imgSong = (ImageView) itemView.findViewById(R.id.img_song);
            imgMore = (ImageView) itemView.findViewById(R.id.img_more);
            tvSongName = (TextView) itemView.findViewById(R.id.tv_song_name);
            tvSongArtist = (TextView) itemView.findViewById(R.id.tv_song_artist);
        }
    }

}
