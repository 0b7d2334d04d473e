/*
 * Shows songs in a RecyclerView with a checkbox per row, for picking songs to add. The row layout
 * is chosen from the theme read at construction: 0 picks row_song_selected and 1 its light
 * variant. Each bind fills the title, artist, album art and tick, then reports checkbox changes to
 * the OnCheckItem callback with the row position. That callback must be set before any box is
 * toggled.
 */
package com.norneren.zmusicplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norneren.zmusicplayer.R;
import com.norneren.zmusicplayer.entities.Song;
import com.norneren.zmusicplayer.interfaces.Callback;
import com.norneren.zmusicplayer.utils.Converter;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.utils.ThemeManager;

import java.util.List;

public class AddSongAdapter extends RecyclerView.Adapter<AddSongAdapter.AddSongHolder> {

    private Context mContext;
    private List<Song> songList;
    /**
     * The theme is read once at construction, so a theme change needs a new adapter.
     */
    private final int mTheme;
    /**
     * Tick state by row position, so that a recycled row shows the box of the song it now holds.
     */
    private SparseBooleanArray mCheckedItems = new SparseBooleanArray();

    private Callback.OnCheckItem onCheckItem;

    public void setOnCheckItem(Callback.OnCheckItem onCheckItem) {
        this.onCheckItem = onCheckItem;
    }

    public AddSongAdapter(Context mContext, List<Song> songList) {
        this.mContext = mContext;
        this.songList = songList;
        mTheme = PreferencesUtils.getIntPreference("INT_THEME_APP", mContext, 0);
    }

    @Override
    public AddSongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (mTheme == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.row_song_selected, parent, false);
        } else if (mTheme == 1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.row_song_selected_light, parent, false);
        }
        return new AddSongHolder(view);
    }

    @Override
    public void onBindViewHolder(AddSongHolder holder, final int pos) {

        Song song = songList.get(pos);
        holder.tvSongTitle.setText(song.getTitle());
        holder.tvSongArtist.setText(song.getArtist());
        // Picasso loads the album art from the album id, so getAlbumID must hold a numeric string
        // or parseLong throws NumberFormatException. When the image fails to load, the theme's
        // default song image is shown instead.
        Picasso.with(mContext)
                .load(Converter.getImageUri(mContext, Long.parseLong(song.getAlbumID())))
                .error(ThemeManager.getImageSong(mTheme))
                .into(holder.imgSong);
        // A recycled holder first drops its old listener, takes this row's tick, then gets a fresh
        // listener, so callbacks report this binding's position. The third argument is always 0.
        holder.cbSelect.setOnCheckedChangeListener(null);
        holder.cbSelect.setChecked(mCheckedItems.get(pos));
        holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCheckedItems.put(pos, isChecked);
                onCheckItem.onChecked(pos, isChecked, 0);
            }
        });

    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

    /**
     * Caches the row's views so that binds skip repeated findViewById lookups.
     */
    class AddSongHolder extends RecyclerView.ViewHolder {
        private TextView tvSongTitle, tvSongArtist;
        private CheckBox cbSelect;
        private ImageView imgSong;
        private View itemView;

        public AddSongHolder(View itemView) {
            super(itemView);
            tvSongTitle = (TextView) itemView.findViewById(R.id.tv_song_name);
            tvSongArtist = (TextView) itemView.findViewById(R.id.tv_song_artist);
            cbSelect = (CheckBox) itemView.findViewById(R.id.cb_select);
            imgSong = (ImageView) itemView.findViewById(R.id.img_song);
            this.itemView = itemView;
        }
    }
}
