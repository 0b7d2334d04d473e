/*
 * Shows one artist's songs in a list under a small player bar, and drives playback only through
 * broadcast intents. onCreate looks the artist up in DatabaseManager by the position passed in the
 * starting intent, loads a header image, binds the bar's views, registers a receiver and starts a
 * progress poll. onResume restores the current song id and play state from preferences, rebuilds
 * the list adapter and redraws the bar. Incoming broadcasts then update the bar, while button
 * taps, seeks and list taps go out as broadcasts. onDestroy unregisters the receiver and stops the
 * poll.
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
import com.norneren.zmusicplayer.entities.Artist;
import com.norneren.zmusicplayer.entities.Song;
import com.norneren.zmusicplayer.interfaces.Callback;
import com.norneren.zmusicplayer.utils.Ads;
import com.norneren.zmusicplayer.utils.Converter;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.utils.ThemeManager;

import java.util.List;

/**
 * Listens for clicks on its own views and on list rows through Callback.OnClickItem.
 */
public class ArtistDetailsActivity extends AppCompatActivity implements View.OnClickListener, Callback.OnClickItem{
    private ImageView imgArtist;

    private TextView tvSongName;
    private TextView tvSongArtist;

    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    private ImageView imgSong;
    private ImageView imgPrev;
    private ImageView imgNext;

    private ImageView imgPausePlay;

    private SeekBar seekbar;

    private RecyclerView recyclerView;

    /**
     * The artist's songs, taken from mArtist.getSongArtist(); row positions from the adapter index
     * straight into this list.
     */
    private List<Song> mSongList;

    private Artist mArtist;
    /**
     * Index into DatabaseManager.INSTANCE.getArtistList(); it is sent back unchanged with each
     * song a user picks.
     */
    private int mArtistPos;

    /**
     * Holds only the last intent built by setActionIntent.
     */
    private Intent intentService;
    /**
     * Local copy of the play state: read from preferences in onResume, overwritten by broadcasts
     * and flipped at once by the play/pause button.
     */
    private boolean isPlaying;
    private long mCurrentSongId;

    private RelativeLayout layoutAds;
    /**
     * Theme index read once in onCreate; 0 and 1 choose different icons and colours.
     */
    private int mTheme;
    private SongAdapter mAdapter;
    private BroadcastReceiver mReceiver;
    /**
     * Created on the UI thread, so the progress poll it runs also touches views on that thread.
     */
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView so the layout inflates with it.
        mTheme = PreferencesUtils.getIntPreference("INT_THEME_APP", getApplicationContext(), 0);
        setTheme(ThemeManager.getThemeActivity(mTheme));
        setContentView(R.layout.activity_artist_details);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        if (getIntent().getExtras() != null) {
            mArtistPos = getIntent().getExtras().getInt("INTEGER_ARTIST_POS", 0);
            // Looks the artist up by position, so the database list must still be in the order the
            // caller used when it picked that position.
            mArtist = DatabaseManager.INSTANCE.getArtistList().get(mArtistPos);
            mSongList = mArtist.getSongArtist();
        }

        getSupportActionBar().setTitle(mArtist.getArtistName());
        imgArtist = (ImageView)findViewById(R.id.img_artist);
        // The header uses the album art of the first song, which needs a non-empty song list and a
        // numeric album ID, since Long.parseLong throws on anything else; if loading fails, a
        // theme-specific placeholder is shown.
        Picasso.with(this)
                .load(Converter.getImageUri(this, Long.parseLong(mSongList.get(0).getAlbumID())))
                .error(ThemeManager.getImageArtist(mTheme))
                .into(imgArtist);

        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Views are bound before the receiver is registered because its callbacks write to them,
        // and the receiver is registered before polling starts so the first progress replies are
        // caught.
        mappingControl();
        receiverDataFromservice();
        requestCurrentTime();

        layoutAds = (RelativeLayout)findViewById(R.id.layout_ads);
        // The ad area is hidden when loading fails and shown once an ad loads or opens.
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

    private void mappingControl() {
        imgSong = (ImageView)findViewById(R.id.img_song);
        tvSongName = (TextView)findViewById(R.id.tv_song_name);
        tvSongArtist = (TextView)findViewById(R.id.tv_song_artist);

        imgPausePlay = (ImageView)findViewById(R.id.img_play_pause);
        imgNext = (ImageView)findViewById(R.id.img_next);
        imgPrev = (ImageView)findViewById(R.id.img_prev);

        seekbar = (SeekBar)findViewById(R.id.seek_bar);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are broadcast; setProgress calls made from progress
                // updates report fromUser as false, so they are not echoed back.
                if (fromUser) {
                    Intent intent = new Intent("ACTION_SEEK_PROGRESS");
                    // Progress uses the same unit as song.getTime(), because updateControl sets
                    // that value as the seek bar's maximum.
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
        tvCurrentTime = (TextView)findViewById(R.id.tv_current_time);
        tvTotalTime = (TextView)findViewById(R.id.tv_total_time);

        // Runs last, once every view it recolours has been found; recyclerView is already bound in
        // onCreate.
        changeTheme(mTheme);
    }


    /**
     * Redraws the bar from mCurrentSongId and isPlaying; the elapsed time comes from the stored
     * SONG_CURRENT_VALUE preference, not from the latest progress broadcast.
     */
    private void updateControl() {
        Song song = DatabaseManager.INSTANCE.getSongById(mCurrentSongId);
        Log.e("SONGID", mCurrentSongId + "");
        tvSongName.setText(song.getTitle());
        tvSongArtist.setText(song.getArtist());

        Uri uri = Converter.getImageUri(this, Long.parseLong(song.getAlbumID()));
        Picasso.with(this)
                .load(uri)
                .error(ThemeManager.getImageSong(mTheme))
                .resize(200, 200)
                .into(imgSong);

        // While playing, the button shows a pause icon (gray for theme 0, white for theme 1);
        // otherwise it shows a play icon (gray for theme 0, the plain one for every other theme).
        if (isPlaying) {
            if (mTheme == 0) {
                imgPausePlay.setImageResource(R.drawable.ic_pause_gray);
            } else if (mTheme == 1) {
                imgPausePlay.setImageResource(R.drawable.ic_pause_white);
            }
        } else {
            if (mTheme == 0) {
                imgPausePlay.setImageResource(R.drawable.ic_play_gray);
            } else {
                imgPausePlay.setImageResource(R.drawable.ic_play);
            }
        }

        tvTotalTime.setText(Converter.convertMilliseconds(song.getTime()));
        tvCurrentTime.setText(Converter.convertMilliseconds(PreferencesUtils.getIntPreference("SONG_CURRENT_VALUE", this, 0)));
        // The maximum is set before the progress because SeekBar clamps progress to the current
        // maximum.
        seekbar.setMax(song.getTime());
        seekbar.setProgress(PreferencesUtils.getIntPreference("SONG_CURRENT_VALUE", this, 0));
    }

    private void receiverDataFromservice() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_CHANGE_PLAY_PAUSE");
        intentFilter.addAction("ACTION_PLAY_SONG");
        intentFilter.addAction("ACTION_SEND_PROGRESS");
        // The receiver stays registered beyond onPause, until onDestroy.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    // A new song means the adapter's highlighted id changes, so the whole list is
                    // redrawn before the bar.
                    case "ACTION_PLAY_SONG":
                        isPlaying = intent.getBooleanExtra("BOOLEAN_PLAYING", false);
                        mCurrentSongId = intent.getLongExtra("SONG_ID", 0);
                        mAdapter.setmCurrentSongId(mCurrentSongId);
                        mAdapter.notifyDataSetChanged();

                        updateControl();
                        break;
                    // Only the play state changes here; the current song id is kept.
                    case "ACTION_CHANGE_PLAY_PAUSE":
                        isPlaying = intent.getBooleanExtra("BOOLEAN_PLAYING", false);
                        updateControl();
                        break;
                    // Replies to the poll update just the seek bar and elapsed time rather than
                    // the whole bar.
                    case "ACTION_SEND_PROGRESS":
                        int progress = intent.getIntExtra("SONG_CURRENT_VALUE", 0);
                        seekbar.setProgress(progress);
                        tvCurrentTime.setText(Converter.convertMilliseconds(progress));
                        break;
                }

            }
        };
        registerReceiver(mReceiver, intentFilter);
    }

    // Asks the service for the current playback position every 500 ms
    private void requestCurrentTime() {
        // The runnable posts itself again after each run, so the poll goes on until onDestroy
        // cancels it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("ACTION_REQUEST_PROGRESS");
                sendBroadcast(intent);
                // The first run happens at once through runOnUiThread; every later run comes from
                // this delayed post.
                handler.postDelayed(this, 500);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a saved SONG_ID this falls back to the id of the first song in the whole
        // library, which must therefore be non-empty.
        mCurrentSongId = PreferencesUtils.getLongPreference("SONG_ID", this, DatabaseManager.INSTANCE.getSongList().get(0).getId());
        isPlaying = PreferencesUtils.getBooleanPreference("BOOLEAN_PLAYING", this, false);

        // The adapter is rebuilt on each resume so its highlighted row matches the restored song
        // id.
        mAdapter = new SongAdapter(this, mSongList);
        mAdapter.setmCurrentSongId(mCurrentSongId);
        mAdapter.setOnClickItem(this);
        recyclerView.setAdapter(mAdapter);


        updateControl();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; passing null to removeCallbacksAndMessages
        // drops the pending poll runnable, which ends the loop.
        unregisterReceiver(mReceiver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Routes by view id; ids not listed are ignored.
        switch (view.getId()) {
            case R.id.img_play_pause:
                // The flag is flipped as soon as the request is sent, but the icon only changes
                // when updateControl next runs, for example on ACTION_CHANGE_PLAY_PAUSE.
                if (isPlaying) {
                    setActionIntent("ACTION_PAUSE");
                    isPlaying = false;
                } else {
                    setActionIntent("ACTION_RESUME");
                    isPlaying= true;
                }
                break;
            case R.id.img_next:
                setActionIntent("ACTION_NEXT");
                break;
            case R.id.img_prev:
                setActionIntent("ACTION_PREV");
                break;
            // Both the header layout and the play layout open PlayActivity.
            case R.id.layout_header:
            case R.id.layout_play:
                startActivity(new Intent(this, PlayActivity.class));
                break;
        }
    }

    /**
     * Each known action name is sent as a broadcast with that same action string, and unknown
     * names send nothing; only pause carries an extra, AHIHI set to ARTISTDETAIL.
     */
    public void setActionIntent(String action){
        switch (action) {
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
                intentService.putExtra("AHIHI", "ARTISTDETAIL");
                sendBroadcast(intentService);
                break;
            case "ACTION_RESUME":
                intentService = new Intent("ACTION_RESUME");
                sendBroadcast(intentService);
                break;
        }
    }

    /**
     * The string-id variant of the callback does nothing on this screen.
     */
    @Override
    public void onItemClick(String id, int type) {

    }

    /**
     * The position indexes mSongList, the list handed to the adapter; for example, tapping row 2
     * broadcasts mArtistPos together with mSongList.get(2).getId().
     */
    @Override
    public void onItemClick(int position, int type) {
        Log.e("ItemClick", position + "");
        Song song = mSongList.get(position);
        Intent intent = new Intent("ACTION_SEND_SONG_ARTIST");
        intent.putExtra("INTEGER_ARTIST_POS", mArtistPos);
        intent.putExtra("SONG_ID", song.getId());

        Log.e("ItemClick", position + ", " + song.getId());
        sendBroadcast(intent);
    }

    /**
     * Theme 1 turns the bar's text white and uses the light icons; theme 0 uses gray icons and
     * keeps the layout's text colours; any other value leaves the views as inflated.
     */
    private void changeTheme(int theme) {
        if (theme == 1) {
            tvSongName.setTextColor(getResources().getColor(R.color.colorWhite));
            tvSongArtist.setTextColor(getResources().getColor(R.color.colorWhite));
            tvCurrentTime.setTextColor(getResources().getColor(R.color.colorWhite));
            tvTotalTime.setTextColor(getResources().getColor(R.color.colorWhite));

            imgNext.setImageResource(R.drawable.ic_next);
            imgPrev.setImageResource(R.drawable.ic_previous);
            recyclerView.setBackground(new ColorDrawable(getResources().getColor(R.color.colorGrayBackground_Light)));

        } else if (theme == 0) {
            imgNext.setImageResource(R.drawable.ic_next_gray);
            imgPrev.setImageResource(R.drawable.ic_previous_gray);
            recyclerView.setBackground(new ColorDrawable(getResources().getColor(R.color.colorGrayBackground)));
        }
    }
}
