/*
 * Lists the songs of one playlist, or of the liked songs when the PLAYLIST_ID extra is empty, with
 * a mini player bar for the song the player service is on. The activity reaches the service only
 * through broadcasts. It sends play, pause, seek, next, previous and song-selection actions, and a
 * registered receiver updates isPlaying, mCurrentSongId, the seek bar and the time labels.
 * onCreate finds the views and starts the receiver and the progress polling. onResume reloads the
 * song list and the last known state from preferences, so changes made in AddSongActivity appear
 * on return.
 */
package com.norneren.zmusicplayer.views;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norneren.zmusicplayer.R;
import com.norneren.zmusicplayer.adapter.SongAdapter;
import com.norneren.zmusicplayer.db.DatabaseManager;
import com.norneren.zmusicplayer.entities.PlayList;
import com.norneren.zmusicplayer.entities.Song;
import com.norneren.zmusicplayer.interfaces.Callback;
import com.norneren.zmusicplayer.utils.Ads;
import com.norneren.zmusicplayer.utils.Converter;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.utils.ThemeManager;

import java.util.List;

public class PlaylistDetailsActivity extends AppCompatActivity implements Callback.OnClickItem, View.OnClickListener {
    private RecyclerView recyclerView;
    private ImageView imgSong, imgPausePlay, imgNext, imgPrev;
    private TextView tvSongName, tvSongArtist, tvCurrentTime, tvTotalTime;
    /**
     * An empty string stands for the liked-songs list. It decides where the list comes from,
     * whether the menu is shown and which broadcast a tapped song sends.
     */
    private String mPlayListId;
    private SeekBar seekbar;
    private Intent intentService;
    private PlayList mPlayList;
    private SongAdapter mAdapter;
    private long mCurrentSongId;
    /**
     * Local copy of the service's playing state. It picks the play or pause icon in updateControl
     * and decides which action the play/pause button sends.
     */
    private boolean isPlaying;
    private List<Song> mSongList;
    /**
     * Theme index read from INT_THEME_APP; the code branches on 0 and 1.
     */
    private int mTheme;
    private RelativeLayout layoutAds;
    private BroadcastReceiver mReceiver;
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTheme = PreferencesUtils.getIntPreference("INT_THEME_APP", getApplicationContext(), 0);
        // setTheme runs before setContentView so that the inflated views use the chosen theme.
        setTheme(ThemeManager.getThemeActivity(mTheme));

        setContentView(R.layout.activity_playlist_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mPlayListId = getIntent().getStringExtra("PLAYLIST_ID");
        if (mPlayListId.equals("")){
            // Liked songs have no stored playlist, so one is built in memory with an empty id and
            // the favorite_songs title.
            mPlayList = new PlayList("",
                    getResources().getString(R.string.favorite_songs),
                    DatabaseManager.INSTANCE.getLikeSongList());
        }else mPlayList = DatabaseManager.INSTANCE.getPlaylistById(mPlayListId);
        Log.e("PLAYLISTNAME", mPlayList.getPlayListName());
        getSupportActionBar().setTitle(mPlayList.getPlayListName());
        // mappingControl must run before the receiver is registered, because incoming broadcasts
        // touch the seek bar and text views it assigns.
        mappingControl();
        receiverDataFromservice();
        requestCurrentTime();

        layoutAds = (RelativeLayout) findViewById(R.id.layout_ads);
        // Ads.load shows layoutAds only once an ad loads or opens, and hides it on error.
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

    @Override
    protected void onResume() {
        super.onResume();
        // With no stored SONG_ID, this falls back to the first song of the full library list.
        // Example: no preference and a library whose first song has id 17 makes 17 the current
        // song.
        mCurrentSongId = PreferencesUtils.getLongPreference("SONG_ID",this,
                DatabaseManager.INSTANCE.getSongList().get(0).getId());
        isPlaying = PreferencesUtils.getBooleanPreference("BOOLEAN_PLAYING",this,false);
        if (mPlayListId.equals("")){
            mPlayList = new PlayList("",
                    getResources().getString(R.string.favorite_songs),
                    DatabaseManager.INSTANCE.getLikeSongList());
        }else mPlayList = DatabaseManager.INSTANCE.getPlaylistById(mPlayListId);
        mSongList = mPlayList.getSongList();
        // A new adapter is built on every resume rather than refreshing the old one, so added or
        // removed songs appear. Because mAdapter is reassigned, the receiver always reaches the
        // newest adapter.
        mAdapter = new SongAdapter(this,mSongList);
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

    private void mappingControl() {
        imgSong = (ImageView) findViewById(R.id.img_song);
        tvSongName = (TextView) findViewById(R.id.tv_song_name);
        tvSongArtist = (TextView) findViewById(R.id.tv_song_artist);

        imgPausePlay = (ImageView) findViewById(R.id.img_play_pause);
        imgNext = (ImageView) findViewById(R.id.img_next);
        imgPrev = (ImageView) findViewById(R.id.img_prev);
        seekbar = (SeekBar) findViewById(R.id.seek_bar);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are sent to the service. The setProgress calls driven by
                // ACTION_SEND_PROGRESS report fromUser as false, so they do not echo back as
                // seeks.
                if (fromUser) {
                    Intent intent = new Intent("ACTION_SEEK_PROGRESS");
                    intent.putExtra("SONG_SEEK_VALUE", progress);
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        tvCurrentTime = (TextView) findViewById(R.id.tv_current_time);
        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        // Theme colors are applied here because they need the views found above.
        changeTheme(mTheme);
    }
    private void updateControl() {
        // Rebuilds the whole mini player from mCurrentSongId, isPlaying and the stored progress.
        // It runs on resume and whenever the service reports a play-state or song change.
        Song song = DatabaseManager.INSTANCE.getSongById(mCurrentSongId);
        Log.e("SONGID", mCurrentSongId + "");
        tvSongName.setText(song.getTitle());
        tvSongArtist.setText(song.getArtist());
        // The album id is stored as a string and parsed to a long to build the artwork URI.
        // Picasso scales the image to 200 by 200 and shows the theme's default image when loading
        // fails.
        Uri uri = Converter.getImageUri(this, Long.parseLong(song.getAlbumID()));
        Picasso.with(this).load(uri).error(ThemeManager.getImageSong(mTheme))
                .resize(200, 200)
                .into(imgSong);

        if (isPlaying) {
            // Theme 0 uses gray icons and theme 1 white ones. For any other theme value the pause
            // icon is left unchanged, while the play icon falls back to ic_play.
            if (mTheme == 0) {
                imgPausePlay.setImageResource(R.drawable.ic_pause_gray);
            }
            else if (mTheme == 1){
                imgPausePlay.setImageResource(R.drawable.ic_pause_white);
            }
        } else {
            if (mTheme == 0) {
                imgPausePlay.setImageResource(R.drawable.ic_play_gray);
            }
            else imgPausePlay.setImageResource(R.drawable.ic_play);
        }
        tvTotalTime.setText(Converter.convertMilliseconds(song.getTime()));
        tvCurrentTime.setText(Converter.convertMilliseconds(PreferencesUtils.getIntPreference("SONG_CURRENT_VALUE", this, 0)));
        // The seek bar uses the same unit as the values given to Converter.convertMilliseconds, so
        // service progress maps onto it directly. Example: a song time of 180000 with stored
        // progress 90000 puts the thumb at the midpoint.
        seekbar.setMax(song.getTime());
        seekbar.setProgress(PreferencesUtils.getIntPreference("SONG_CURRENT_VALUE", this, 0));
    }
    private void receiverDataFromservice() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_CHANGE_PLAY_PAUSE");
        filter.addAction("ACTION_PLAY_SONG");
        filter.addAction("ACTION_SEND_PROGRESS");
        // The receiver is registered once in onCreate and released in onDestroy, and its
        // onReceive runs on the main thread, so it can update views directly.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()){
                    case "ACTION_CHANGE_PLAY_PAUSE":
                        isPlaying = intent.getBooleanExtra("BOOLEAN_PLAYING", false);
                        updateControl();
                        break;
                    case "ACTION_PLAY_SONG":
                        isPlaying = intent.getBooleanExtra("BOOLEAN_PLAYING", false);

                        // The id defaults to 0 when the extra is absent. The adapter is given the
                        // new id and fully redrawn so that the highlighted row moves.
                        mCurrentSongId = intent.getLongExtra("SONG_ID", 0);
                        mAdapter.setmCurrentSongId(mCurrentSongId);
                        mAdapter.notifyDataSetChanged();
                        updateControl();
                        break;
                    case "ACTION_SEND_PROGRESS":
                        int currentDuration = intent.getIntExtra("SONG_CURRENT_VALUE", 0);
                        // Only the seek bar and the current-time label change here; the rest of
                        // the bar stays as updateControl last drew it.
                        seekbar.setProgress(currentDuration);
                        tvCurrentTime.setText(Converter.convertMilliseconds(currentDuration));
                        break;
                }
            }
        };
        registerReceiver(mReceiver, filter);
    }
    // Asks the player service for the current progress every 500 ms.
    private void requestCurrentTime() {
        // The handler is created on the UI thread, so every repost runs there too. runOnUiThread
        // runs the first pass at once and each pass schedules the next until onDestroy; the
        // replies reach the receiver above as ACTION_SEND_PROGRESS.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("ACTION_REQUEST_PROGRESS");
                sendBroadcast(intent);
                handler.postDelayed(this, 500);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The liked-songs list gets no menu, so adding songs, play-all and delete apply only to
        // stored playlists.
        if (!mPlayListId.equals(""))
            getMenuInflater().inflate(R.menu.menu_playlist_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_song:
                Intent intent = new Intent(this, AddSongActivity.class);
                intent.putExtra("PLAYLIST_ID",mPlayListId);
                startActivity(intent);
                return true;
            case R.id.action_play_all:
                // Play all sends the first song together with the playlist id; an empty list sends
                // nothing.
                if (mSongList.size() != 0){
                    Song song = mSongList.get(0);
                    Intent intentSong = new Intent("ACTION_SEND_SONG_PLAYLIST");
                    intentSong.putExtra("PLAYLIST_ID",mPlayList.getId());
                    intentSong.putExtra("SONG_ID",song.getId());
                    sendBroadcast(intentSong);
                }
                return true;
            case R.id.action_delete_playlist:
                final Dialog dialogDel = new Dialog(this);
                dialogDel.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Theme 0 uses dialog_confirm and theme 1 uses dialog_confirm_light.
                if (mTheme == 0)
                dialogDel.setContentView(R.layout.dialog_confirm);
                else if (mTheme == 1)
                    dialogDel.setContentView(R.layout.dialog_confirm_light);
                dialogDel.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView tvDelete = (TextView) dialogDel.findViewById(R.id.tv_delete);
                TextView tvMess = (TextView) dialogDel.findViewById(R.id.tv_mess);
                TextView tvCancel = (TextView) dialogDel.findViewById(R.id.tv_cancel);
                tvMess.setText(getString(R.string.confirm_delete_playlist)+" "+mPlayList.getPlayListName()+"?");
                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After the playlist is removed the activity goes back, since its id no
                        // longer names a stored playlist.
                        DatabaseManager.INSTANCE.removePlayList(mPlayListId);
                        dialogDel.cancel();
                        onBackPressed();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogDel.cancel();
                    }
                });
                dialogDel.show();
        }
        // Delete reaches this superclass call after showing its dialog, while the other two items
        // return true earlier.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(int position, int type) {
        Song song = mSongList.get(position);
        // Liked songs are sent as ACTION_SEND_SONG_LIKE with only the song id. Stored playlists
        // send ACTION_SEND_SONG_PLAYLIST with the playlist id alongside it.
        if (mPlayListId.equals("")) {
            Intent intent = new Intent("ACTION_SEND_SONG_LIKE");
            intent.putExtra("SONG_ID", song.getId());
            sendBroadcast(intent);
        } else {
            Intent intent = new Intent("ACTION_SEND_SONG_PLAYLIST");
            intent.putExtra("PLAYLIST_ID", mPlayList.getId());
            intent.putExtra("SONG_ID", song.getId());
            sendBroadcast(intent);
        }
    }

    @Override
    public void onItemClick(String id, int type) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_play_pause:
                // isPlaying flips at once to match the action sent. The icon changes only when
                // updateControl runs again, for example on ACTION_CHANGE_PLAY_PAUSE.
                if (isPlaying) {
                    setActionIntent("ACTION_PAUSE");
                    isPlaying = false;
                } else {
                    setActionIntent("ACTION_RESUME");
                    isPlaying = true;
                }
                break;
            case R.id.img_prev:
                setActionIntent("ACTION_PREV");
                break;
            case R.id.img_next:
                setActionIntent("ACTION_NEXT");
                break;
            case R.id.layout_header:
            case R.id.layout_play:
                // Both the header and the play bar open the full PlayActivity.
                Intent intentPlay = new Intent(this, PlayActivity.class);
                startActivity(intentPlay);
                break;
        }
    }

    public void setActionIntent(String intentAction) {
        // Turns a control name into a broadcast with the same action; names other than these four
        // send nothing.
        switch (intentAction) {
            case "ACTION_NEXT":
                intentService = new Intent("ACTION_NEXT");
                sendBroadcast(intentService);
                break;
            case "ACTION_PREV":
                intentService = new Intent("ACTION_PREV");
                sendBroadcast(intentService);
                break;
            case "ACTION_PAUSE":
                intentService = new Intent("ACTION_PAUSE");
                // Only the pause broadcast carries the AHIHI extra, set to PLAYLISTDETAILS.
                intentService.putExtra("AHIHI","PLAYLISTDETAILS");
                sendBroadcast(intentService);
                break;
            case "ACTION_RESUME":
                intentService = new Intent("ACTION_RESUME");
                sendBroadcast(intentService);
                break;
        }
    }
    private void changeTheme(int theme){
        // Theme 1 makes the bar's text white and uses the plain next and previous icons over the
        // light list background. Theme 0 keeps the layout's text colors and uses gray icons over
        // the default gray background.
        if (theme == 1){
            tvSongName.setTextColor(getResources().getColor(R.color.colorWhite));
            tvSongArtist.setTextColor(getResources().getColor(R.color.colorWhite));
            tvCurrentTime.setTextColor(getResources().getColor(R.color.colorWhite));
            tvTotalTime.setTextColor(getResources().getColor(R.color.colorWhite));
            imgNext.setImageResource(R.drawable.ic_next);
            imgPrev.setImageResource(R.drawable.ic_previous);
            recyclerView.setBackground(new ColorDrawable(getResources().getColor(R.color.colorGrayBackground_Light)));
        }
        else if (theme == 0){
            imgNext.setImageResource(R.drawable.ic_next_gray);
            imgPrev.setImageResource(R.drawable.ic_previous_gray);
            recyclerView.setBackground(new ColorDrawable(getResources().getColor(R.color.colorGrayBackground)));
        }
    }
}
