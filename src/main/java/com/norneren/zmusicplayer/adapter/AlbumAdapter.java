/*
 * Shows albums as square tiles in a RecyclerView. The tile side length passed to the constructor
 * is used both as the item's minimum size and as Picasso's resize target. Each bind loads the
 * cover from the album id, counts the album's songs through DatabaseManager.INSTANCE and tints the
 * text by theme. Clicks go to OnClickItem with the album id and ALBUM_ADAPTER_ID.
 */
package com.norneren.zmusicplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norneren.zmusicplayer.R;
import com.norneren.zmusicplayer.db.DatabaseManager;
import com.norneren.zmusicplayer.entities.Album;
import com.norneren.zmusicplayer.interfaces.Callback;
import com.norneren.zmusicplayer.utils.Constants;
import com.norneren.zmusicplayer.utils.Converter;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.utils.ThemeManager;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    private Context mContext;
    private List<Album> mAlbumList;
    private int mTheme;
    private Callback.OnClickItem mOnClickItem;
    /**
     * Side length of a tile in pixels, applied to the width, the height and the decoded cover
     * size.
     */
    private int sizeAlbum;

    public void setmOnClickItem(Callback.OnClickItem mOnClickItem) {
        this.mOnClickItem = mOnClickItem;
    }

    public AlbumAdapter(Context mContext, List<Album> mAlbumList, int size) {
        this.mContext = mContext;
        this.mAlbumList = mAlbumList;
        mTheme = PreferencesUtils.getIntPreference("INT_THEME_APP", mContext, 0);
        sizeAlbum = size;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_album, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {

        final Album album = mAlbumList.get(position);
        // Setting both minimums to the same value keeps the tile at least square even before the
        // cover has loaded.
        holder.view.setMinimumHeight(sizeAlbum);
        holder.view.setMinimumWidth(sizeAlbum);
        Picasso.with(mContext)
                .load(Converter.getImageUri(mContext, Long.parseLong(album.getAlbumId())))
                .resize(sizeAlbum, sizeAlbum)
                .error(ThemeManager.getImageAlbum(mTheme))
                .into(holder.imgAlbum);
        holder.tvAlbumName.setText(album.getAlbumName());
        // The count comes from a database query on every bind, keyed by album name rather than id;
        // an album with 12 matching songs reads "12 " followed by the songs string.
        holder.tvSongCount.setText(DatabaseManager.INSTANCE.getListSongByAlbum(album.getAlbumName()).size() + " " + mContext.getResources().getString(R.string.songs));
        // Theme 0 uses colorNormal text and theme 1 uses colorWhite; any other value keeps the
        // layout's own colors.
        if (mTheme == 0) {
            holder.tvAlbumName.setTextColor(mContext.getResources().getColor(R.color.colorNormal));
            holder.tvSongCount.setTextColor(mContext.getResources().getColor(R.color.colorNormal));
        } else if (mTheme == 1) {
            holder.tvAlbumName.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            holder.tvSongCount.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the album id string rather than the position.
                mOnClickItem.onItemClick(album.getAlbumId(), Constants.AdapterId.ALBUM_ADAPTER_ID);
            }
        };
        holder.view.setOnClickListener(onClickListener);


    }

    @Override
    public int getItemCount() {
        return mAlbumList.size();
    }

    /**
     * Holds the tile root, which takes the clicks and sizing, plus its image and two labels.
     */
    class AlbumViewHolder extends RecyclerView.ViewHolder {

        ImageView imgAlbum;
        TextView tvAlbumName;
        TextView tvSongCount;
        View view;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            imgAlbum = (ImageView) itemView.findViewById(R.id.img_album);
            tvAlbumName = (TextView) itemView.findViewById(R.id.tv_album_name);
            tvSongCount = (TextView) itemView.findViewById(R.id.tv_song_count);
        }
    }
}
