/*
 * Shows one album's songs together with a mini player bar, and talks to playback only through
 * broadcasts. The album and its songs are loaded from DatabaseManager using "ALBUM_ID". It sends
 * next, prev, pause, resume, seek and play-from-album commands, and it requests progress every 500
 * ms. It listens for play/pause, new-song and progress broadcasts, which refresh the bar and the
 * highlighted row. onResume restores the current song id and playing state from preferences,
 * rebuilds the adapter and redraws the bar, so it relies on onCreate having found the views and
 * loaded mSongList. isPlaying and mCurrentSongId are shared by the receiver, the click handling
 * and updateControl.
 */
package com.norneren.zmusicplayer.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norneren.zmusicplayer.R;
import com.norneren.zmusicplayer.adapter.SongAdapter;
import com.norneren.zmusicplayer.db.DatabaseManager;
import com.norneren.zmusicplayer.entities.Album;
import com.norneren.zmusicplayer.entities.Song;
import com.norneren.zmusicplayer.interfaces.Callback;
import com.norneren.zmusicplayer.utils.Ads;
import com.norneren.zmusicplayer.utils.Converter;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.utils.ThemeManager;

import java.util.List;

public class AlbumDetailsActivity extends AppCompatActivity implements View.OnClickListener, Callback.OnClickItem {

    private Album mAlbum;
    private List<Song> mSongList;
    private SongAdapter mAdapter;
    private int mTheme;
    private String mAlbumId;
    /**
     * The id of the song being played. It is set from preferences in onResume and from
     * ACTION_PLAY_SONG broadcasts.
     */
    private long mCurrentSongId;
    private Intent intentService;
    /**
     * Chooses the pause or play icon in updateControl and which command the play/pause button
     * sends.
     */
    private boolean isPlaying;
    private RecyclerView recyclerView;
    private ImageView imgAlbum, imgSong, imgPausePlay, imgNext, imgPrev;
    private TextView tvSongName, tvSongArtist, tvCurrentTime, tvTotalTime;
    private SeekBar seekbar;
    private RelativeLayout layoutAds;
    private BroadcastReceiver mReceiver;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTheme = PreferencesUtils.getIntPreference("INT_THEME_APP", getApplicationContext(), 0);
        // The theme must be set before setContentView so that the inflated layout uses it.
        setTheme(ThemeManager.getThemeActivity(mTheme));
        setContentView(R.layout.activity_album_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The rest of onCreate reads mAlbum and mAlbumId, so the launching intent is expected to
        // carry ALBUM_ID.
        if (getIntent().getExtras() != null) {
            mAlbumId = getIntent().getExtras().getString("ALBUM_ID");
            mAlbum = DatabaseManager.INSTANCE.getAlbumById(mAlbumId);
            // Songs are matched to the album by its name, not by its id.
            mSongList = DatabaseManager.INSTANCE.getListSongByAlbum(mAlbum.getAlbumName());
        }
        getSupportActionBar().setTitle(mAlbum.getAlbumName());
        imgAlbum = (ImageView)findViewById(R.id.img_album);
        // The album id string must parse as a long to build the artwork URI; otherwise parseLong
        // throws NumberFormatException.
        Picasso.with(this).load(Converter.getImageUri(this, Long.parseLong(mAlbumId))).into(imgAlbum);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // recyclerView must be found first, because mappingControl calls changeTheme, which sets
        // its background. The receiver is registered before polling starts, so replies to the
        // first progress request are caught.
        mappingControl();
        receiverDataFromservice();
        requestCurrentTime();

        layoutAds = (RelativeLayout)findViewById(R.id.layout_ads);
        // The ad container is hidden when loading fails and shown once an ad loads or opens.
        Ads.load(this, layoutAds, new Ads.OnAdsListener() {
            @Override
            public void onError() {
                layoutAds.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                layoutAds.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                layoutAds.setVisibility(View.VISIBLE);
            }
        });
    }

    private void mappingControl(){
        imgSong = (ImageView)findViewById(R.id.img_song);
        tvSongName = (TextView)findViewById(R.id.tv_song_name);
        tvSongArtist = (TextView)findViewById(R.id.tv_song_artist);
        imgPausePlay = (ImageView)findViewById(R.id.img_play_pause);
        imgNext = (ImageView)findViewById(R.id.img_next);
        imgPrev = (ImageView)findViewById(R.id.img_prev);
        seekbar = (SeekBar)findViewById(R.id.seek_bar);
        // Only drags by the user are broadcast. The setProgress calls driven by
        // ACTION_SEND_PROGRESS also trigger this callback with fromUser false, and these must not
        // be sent back as seeks.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser == true) {
                    Intent intentService = new Intent("ACTION_SEEK_PROGRESS");
                    intentService.putExtra("SONG_SEEK_VALUE", progress);
                    sendBroadcast(intentService);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        tvCurrentTime = (TextView)findViewById(R.id.tv_current_time);
        tvTotalTime = (TextView)findViewById(R.id.tv_total_time);
        // changeTheme touches the text views, icons and recyclerView, so it runs only after all of
        // them are found.
        changeTheme(mTheme);
    }

    private void updateControl(){
        // Fills the whole bar for mCurrentSongId: title, artist, artwork, play/pause icon, total
        // and current time, and the seek bar.
        Song song = DatabaseManager.INSTANCE.getSongById(mCurrentSongId);
        Log.e("SONGID", mCurrentSongId+"");
        tvSongName.setText(song.getTitle());
        tvSongArtist.setText(song.getArtist());
        Uri songImage = Converter.getImageUri(this, Long.parseLong(song.getAlbumID()));
        // Artwork comes from the song's album id. If it fails to load, the theme's default album
        // image is shown; it is scaled to 200x200.
        Picasso.with(this).load(songImage).error(ThemeManager.getImageAlbum(mTheme)).resize(200,200).into(imgSong);
        if(isPlaying){
            // Theme 0 uses gray icons. When paused, any theme other than 0 gets ic_play; when
            // playing, a theme other than 0 or 1 leaves the icon as it was.
            if(mTheme == 0){
                imgPausePlay.setImageResource(R.drawable.ic_pause_gray);
            }else if(mTheme == 1){
                imgPausePlay.setImageResource(R.drawable.ic_pause_white);
            }
        }else{
            if(mTheme == 0){
                imgPausePlay.setImageResource(R.drawable.ic_play_gray);
            }else{
                imgPausePlay.setImageResource(R.drawable.ic_play);
            }
        }
        tvTotalTime.setText(Converter.convertMilliseconds(song.getTime()));
        // The current time comes from the stored "SONG_CURRENT_VALUE" preference, not from the
        // last broadcast.
        tvCurrentTime.setText(Converter.convertMilliseconds(PreferencesUtils.getIntPreference("SONG_CURRENT_VALUE", this, 0)));

        // The maximum and the progress are both in milliseconds. For example, a time of 180000
        // with a stored value of 90000 puts the thumb at the middle.
        seekbar.setMax(song.getTime());
        seekbar.setProgress(PreferencesUtils.getIntPreference("SONG_CURRENT_VALUE", this, 0));
    }

    private void receiverDataFromservice(){
        /** receive play/pause changes, the playing song and progress from the service */
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_CHANGE_PLAY_PAUSE");
        intentFilter.addAction("ACTION_PLAY_SONG");
        intentFilter.addAction("ACTION_SEND_PROGRESS");
        // This receiver is registered against the activity for all three actions at once, and
        // released in onDestroy.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "ACTION_CHANGE_PLAY_PAUSE": {
                        isPlaying = intent.getBooleanExtra("BOOLEAN_PLAYING", false);
                        updateControl();
                        break;
                    }
                    case "ACTION_PLAY_SONG": {
                        isPlaying = intent.getBooleanExtra("BOOLEAN_PLAYING", false);
                        // A new song updates the adapter's highlighted id and redraws the list. A
                        // missing SONG_ID extra falls back to 0.
                        mCurrentSongId = intent.getLongExtra("SONG_ID", 0);
                        mAdapter.setmCurrentSongId(mCurrentSongId);
                        mAdapter.notifyDataSetChanged();
                        updateControl();
                        break;
                    }
                    case "ACTION_SEND_PROGRESS": {
                        // Progress ticks update only the seek bar and the time label, skipping the
                        // database lookup in updateControl.
                        int currentValue = intent.getIntExtra("SONG_CURRENT_VALUE", 0);
                        seekbar.setProgress(currentValue);
                        tvCurrentTime.setText(Converter.convertMilliseconds(currentValue));
                        break;
                    }
                }
            }
        };
        registerReceiver(mReceiver, intentFilter);
    }

    // Ask the service for the current progress every 500 ms
    private void requestCurrentTime(){
        // The handler is bound to the main thread. The runnable sends one request at once, then
        // reposts itself every 500 ms until onDestroy.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intentService = new Intent("ACTION_REQUEST_PROGRESS");
                sendBroadcast(intentService);
                handler.postDelayed(this, 500);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no stored SONG_ID, the first song of the whole library is used, which needs that
        // library to be non-empty.
        mCurrentSongId = PreferencesUtils.getLongPreference("SONG_ID", this, DatabaseManager.INSTANCE.getSongList().get(0).getId());
        isPlaying = PreferencesUtils.getBooleanPreference("BOOLEAN_PLAYING", this, false);
        // The adapter is rebuilt on every resume so that the highlight matches the stored song id.
        mAdapter = new SongAdapter(this, mSongList);
        mAdapter.setmCurrentSongId(mCurrentSongId);
        mAdapter.setOnClickItem(this);
        recyclerView.setAdapter(mAdapter);
        updateControl();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_next:{
                setActionIntent("ACTION_NEXT");
                break;
            }
            case R.id.img_prev:{
                setActionIntent("ACTION_PREV");
                break;
            }
            case R.id.img_play_pause:{
                // isPlaying flips right away, so a second tap sends the opposite command. The icon
                // is redrawn only when a play/pause broadcast arrives.
                if(isPlaying){
                    setActionIntent("ACTION_PAUSE");
                    isPlaying = false;
                }else{
                    setActionIntent("ACTION_RESUME");
                    isPlaying = true;
                }
                break;
            }
            // Tapping either the bar or the header opens PlayActivity.
            case R.id.layout_play:
            case R.id.layout_header:{
                startActivity(new Intent(this, PlayActivity.class));
                break;
            }
        }
    }

    // Set action to intent service
    public void setActionIntent(String action) {
        // Each known action is sent as a broadcast with the same action string, and intentService
        // keeps the last one sent. Any unknown action sends nothing.
        switch (action) {
            case "ACTION_NEXT": {
                intentService = new Intent("ACTION_NEXT");
                sendBroadcast(intentService);
                break;
            }
            case "ACTION_PREV": {
                intentService = new Intent("ACTION_PREV");
                sendBroadcast(intentService);
                break;
            }
            case "ACTION_PAUSE": {
                intentService = new Intent("ACTION_PAUSE");
                // Only the pause command carries the "AHIHI" extra, with the value "ALBUMDETAILS".
                intentService.putExtra("AHIHI", "ALBUMDETAILS");
                sendBroadcast(intentService);
                break;
            }
            case "ACTION_RESUME": {
                intentService = new Intent("ACTION_RESUME");
                sendBroadcast(intentService);
                break;
            }
        }
    }

    @Override
    public void onItemClick(int position, int type) {
        Song song = mSongList.get(position);
        Log.e("SONGID", song.getId()+song.getTitle());
        // Sends the album name together with the song id, so the song is identified within this
        // album's list.
        Intent intent = new Intent("ACTION_SEND_SONG_ALBUM");
        intent.putExtra("ALBUM_NAME", mAlbum.getAlbumName());
        intent.putExtra("SONG_ID", song.getId());
        sendBroadcast(intent);
    }

    @Override
    public void onItemClick(String id, int type) {

    }

    private void changeTheme(int theme){
        // Theme 1 turns the texts white and uses the plain icons. Theme 0 keeps the layout's text
        // colours and uses gray icons. Any other value changes nothing.
        if(theme == 1){
            tvSongName.setTextColor(getResources().getColor(R.color.colorWhite));
            tvSongArtist.setTextColor(getResources().getColor(R.color.colorWhite));
            tvCurrentTime.setTextColor(getResources().getColor(R.color.colorWhite));
            tvTotalTime.setTextColor(getResources().getColor(R.color.colorWhite));
            imgNext.setImageResource(R.drawable.ic_next);
            imgPrev.setImageResource(R.drawable.ic_previous);
            recyclerView.setBackground(new ColorDrawable(getResources().getColor(R.color.colorGrayBackground_Light)));
        }else if(theme == 0){
            imgNext.setImageResource(R.drawable.ic_next_gray);
            imgPrev.setImageResource(R.drawable.ic_previous_gray);
            recyclerView.setBackground(new ColorDrawable(getResources().getColor(R.color.colorGrayBackground)));
        }
    }

}
