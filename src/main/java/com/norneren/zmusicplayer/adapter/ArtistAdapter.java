/*
 * Shows artists as square tiles that reuse the item_album layout and its ids. The artwork comes
 * from the album of the artist's first song, so every Artist must have at least one song or get(0)
 * throws. Each bind sets the song count from the artist's own list and tints the labels by theme.
 * Clicks go to OnClickItem with the position and ARTIST_ADAPTER_ID.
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
import com.norneren.zmusicplayer.entities.Artist;
import com.norneren.zmusicplayer.interfaces.Callback;
import com.norneren.zmusicplayer.utils.Constants;
import com.norneren.zmusicplayer.utils.Converter;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.utils.ThemeManager;

import java.util.List;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistViewHolder> {
    private Context mContext;
    private List<Artist> mArtistList;
    private int mTheme;
    private Callback.OnClickItem onClickItem;
    /**
     * Side length in pixels, used as the minimum width and height and as the artwork resize size.
     */
    private int artistSize;

    public void setOnClickItem(Callback.OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    public ArtistAdapter(Context mContext, List<Artist> mArtistList, int artistSize) {
        this.mContext = mContext;
        this.mArtistList = mArtistList;
        mTheme = PreferencesUtils.getIntPreference("INT_THEME_APP", mContext, 0);
        this.artistSize = artistSize;
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_album, parent, false);
        return new ArtistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArtistViewHolder holder, final int pos) {
        Artist artist = mArtistList.get(pos);
        holder.view.setMinimumWidth(artistSize);
        holder.view.setMinimumHeight(artistSize);
        // The first song's album id must parse as a long.
        Picasso.with(mContext)
                .load(Converter.getImageUri(mContext, Long.parseLong(artist.getSongArtist().get(0).getAlbumID())))
                .resize(artistSize, artistSize)
                .error(ThemeManager.getImageArtist(mTheme))
                .into(holder.imgArtist);
        holder.tvArtist.setText(artist.getArtistName());
        // No query is needed here: an artist with 5 songs in its list shows "5 " followed by the
        // songs string.
        holder.tvSongCount.setText(artist.getSongArtist().size() + " " + mContext.getResources().getString(R.string.songs));
        // Only themes 0 and 1 change the label color, using the same colors as AlbumAdapter.
        if (mTheme == 0) {
            holder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.colorNormal));
            holder.tvSongCount.setTextColor(mContext.getResources().getColor(R.color.colorNormal));
        } else if (mTheme == 1) {
            holder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            holder.tvSongCount.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
        }
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured position is sent, so the receiver must look the artist up in the
                // same list it gave this adapter.
                onClickItem.onItemClick(pos, Constants.AdapterId.ARTIST_ADAPTER_ID);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArtistList.size();
    }

    class ArtistViewHolder extends RecyclerView.ViewHolder {

        ImageView imgArtist;
        TextView tvArtist;
        TextView tvSongCount;
        View view;

        /**
         * The artist views are bound to the album layout ids img_album and tv_album_name.
         */
        public ArtistViewHolder(View itemView) {
            super(itemView);
            imgArtist = (ImageView) itemView.findViewById(R.id.img_album);
            tvArtist = (TextView) itemView.findViewById(R.id.tv_album_name);
            tvSongCount = (TextView) itemView.findViewById(R.id.tv_song_count);
            view = itemView;
        }
    }
}
