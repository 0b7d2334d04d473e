/*
 * Supplies one page per song to a ViewPager, each showing that song's album art at 500 by 500
 * pixels. instantiateItem inflates the page, adds it to the container and returns the view itself
 * as the page key. That is why isViewFromObject compares by equality and destroyItem casts the key
 * back to a View to remove it.
 */
package com.norneren.zmusicplayer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norneren.zmusicplayer.R;
import com.norneren.zmusicplayer.entities.Song;
import com.norneren.zmusicplayer.utils.Converter;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.utils.ThemeManager;

import java.util.List;

public class SongPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<Song> mSongList;
    private int mTheme;
    /**
     * Overwritten on every instantiateItem call, so it refers to the most recently created page,
     * not necessarily the one on screen.
     */
    private ImageView imgSong;
    private TextView tvSongName, tvSongArtist;

    public SongPagerAdapter(Context mContext, List<Song> mSongList) {
        this.mContext = mContext;
        this.mSongList = mSongList;
        mTheme = PreferencesUtils.getIntPreference("INT_THEME_APP", mContext, 0);
    }

    @Override
    public int getCount() {
        return mSongList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Song song = mSongList.get(position);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_song_pager, container, false);
        imgSong = (ImageView) view.findViewById(R.id.img_song);
        Picasso.with(mContext)
                .load(Converter.getImageUri(mContext, Long.parseLong(song.getAlbumID())))
                .resize(500, 500)
                .error(ThemeManager.getImageSong(mTheme))
                .into(imgSong);
        // The page is attached here because ViewPager expects instantiateItem to add the view it
        // returns to the container.
        container.addView(view);
        return view;
    }
}
