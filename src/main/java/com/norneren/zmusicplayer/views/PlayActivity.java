/*
 * Shows the current song and sends playback commands (next, previous, pause, resume, seek, repeat,
 * shuffle) as broadcasts, then redraws itself from the broadcasts the playback side sends back.
 * State comes from two places: shared preferences (song id, playing/repeat/shuffle flags,
 * position, audio session id, theme, view mode) and DatabaseManager (song details and likes).
 * onCreate picks the theme and layout, maps the views and starts a 500 ms progress poll. onResume
 * registers the receiver, reloads the preference flags, fills either the cover-flow pager or the
 * circle visualizer, and ends with updateControl. mSongIndex and isCheckSwipe let a page change
 * caused by the playback side pass without being sent back as a swipe command.
 */
package com.norneren.zmusicplayer.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.squareup.picasso.Picasso;
import com.norneren.zmusicplayer.R;
import com.norneren.zmusicplayer.adapter.SongPagerAdapter;
import com.norneren.zmusicplayer.db.DatabaseManager;
import com.norneren.zmusicplayer.entities.Song;
import com.norneren.zmusicplayer.utils.Ads;
import com.norneren.zmusicplayer.utils.Converter;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.utils.ThemeManager;
import com.norneren.zmusicplayer.utils.Utils;
import com.norneren.zmusicplayer.widget.visualizer.CircleBarVisualizer;

import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PagerContainer;

/**
 * Theme and view mode are read once in onCreate, so mappingControl, updateControl and the click
 * handlers all branch on the same mTheme and mViewPlay values for the life of the activity.
 */
public class PlayActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tvSongName, tvSongArtist, tvCurrentTime, tvTotalTime;
    private ImageView imgPausePlay, imgNext, imgPrev, imgShuffle, imgRepeat, imgVolume, imgVisualizerSong;
    /**
     * Only assigned in view mode 2 and stays null otherwise.
     */
    public CircleBarVisualizer circleVisualizer;
    private ToggleButton toggleLike;
    private SeekBar seekbar;
    private VerticalSeekBar seekBarVolume;
    /**
     * Song order backing the pager pages; Utils.getIndexOfListSong maps a song id to its position
     * in this list.
     */
    private List<Song> mSongList;
    private Gson mGson;
    private PopupWindow volumeDialog;
    private Context mContext;
    private AudioManager audioManager;
    /**
     * Holds the most recent command broadcast; every setActionIntent call replaces it.
     */
    private Intent intentService;
    private BroadcastReceiver receiver;
    /**
     * mViewPlay 0 is a flat cover flow, 1 adds a 25 degree Y rotation, 2 shows the circle
     * visualizer; mTheme 0 inflates activity_play and 1 inflates activity_play_light;
     * mAudioSessionId is handed to the visualizer.
     */
    private int mViewPlay, mTheme, mAudioSessionId;
    private long mCurrentSongId;
    /**
     * Local copies of the playback flags; onClick flips them at once and broadcasts the new value.
     */
    private boolean isPlaying, isShuffle, isRepeat;
    private RelativeLayout layoutAds;

    //view coverflow
    private ViewPager viewPagerFollow;
    private PagerContainer pagerContainer;
    /**
     * Pager position of the current song; onPageSelected compares the new position with it to
     * decide between next and previous.
     */
    private int mSongIndex;
    /**
     * When false, the next page selection sends no command and only resets the flag to true.
     */
    private boolean isCheckSwipe = true;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme and mode must be read before setTheme and setContentView, because setTheme only
        // affects views inflated after it.
        mTheme = PreferencesUtils.getIntPreference("INT_THEME_APP", getApplicationContext(), 0);
        mViewPlay = PreferencesUtils.getIntPreference("INT_VIEW_PLAY", getApplicationContext(), 0);
        setTheme(ThemeManager.getThemeActivity(mTheme));
        if (mTheme == 0)
            setContentView(R.layout.activity_play);
        else if (mTheme == 1)
            setContentView(R.layout.activity_play_light);

        // The toolbar's up arrow goes through onBackPressed, so it behaves like the system back
        // key.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mGson = new Gson();
        mContext = this;
        //get list song
        String listJson = PreferencesUtils.getStringPreference("LIST_PLAY_DATA", PlayActivity.this, "");
        // The TypeToken keeps the generic List<Song> type for Gson.
        if (!listJson.equals(""))
            mSongList = mGson.fromJson(listJson, new TypeToken<List<Song>>() {
            }.getType());
        // Without a saved play list, the pager shows the one DatabaseManager returns.
        else mSongList = DatabaseManager.INSTANCE.getSongList();
        //mapping variable view
        mappingControl();

        //request current time of song when run app
        requestCurrentTime();

        layoutAds = (RelativeLayout) findViewById(R.id.layout_ads);
        // The ad container is hidden when loading fails and shown once an ad loads or opens.
        Ads.load(PlayActivity.this, layoutAds, new Ads.OnAdsListener() {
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
        // The receiver is registered here and unregistered in onPause.
        super.onResume();

        //receive information when pause or change
        receiverDataFromService();

        //get current song id
        mCurrentSongId = PreferencesUtils.getLongPreference("SONG_ID", PlayActivity.this, DatabaseManager.INSTANCE.getSongList().get(0).getId());
        Log.e("PREID", "" + mCurrentSongId);
        //get repeat , shuffle, isPlaying
        isPlaying = PreferencesUtils.getBooleanPreference("BOOLEAN_PLAYING", PlayActivity.this, false);
        isRepeat = PreferencesUtils.getBooleanPreference("BOOLEAN_REPEAT", PlayActivity.this, false);
        isShuffle = PreferencesUtils.getBooleanPreference("BOOLEAN_SHUFFLE", PlayActivity.this, false);

        //get audio sessionId to check visualizer
        mAudioSessionId = PreferencesUtils.getIntPreference("INT_AUDIO_SESSION_ID", PlayActivity.this, 0);

        // viewPagerFollow only exists in modes 0 and 1, because mappingControl assigns it only
        // there.
        if (mViewPlay == 0 || mViewPlay == 1) {
            mSongIndex = Utils.getIndexOfListSong(mSongList, mCurrentSongId);
            Log.e("INDEXID", "" + mSongIndex);

            //set adapter of list song to coverflow
            SongPagerAdapter mAdapter = new SongPagerAdapter(this, mSongList);
            // An offscreen limit equal to the adapter count keeps every page created; with 50
            // songs, all 50 page views stay alive.
            viewPagerFollow.setOffscreenPageLimit(mAdapter.getCount());
            viewPagerFollow.setAdapter(mAdapter);
            // setCurrentItem can fire onPageSelected; mSongIndex was just set to the same
            // position, so no next or prev command follows. The flag is then forced back to true
            // in case a button tap left it false.
            viewPagerFollow.setCurrentItem(mSongIndex, true);
            isCheckSwipe = true;
        } else if (mViewPlay == 2) {
            // The visualizer is released in onPause and before opening the equalizer, so it is
            // attached to the saved audio session again on every resume.
            circleVisualizer.setVisibility(View.VISIBLE);
            circleVisualizer.setColor(getResources().getColor(ThemeManager.getColorSelectedText(mTheme)));
            circleVisualizer.setPlayer(mAudioSessionId);
            imgVisualizerSong.setVisibility(View.VISIBLE);

            // The album id is stored as a string and parsed to a long for the art URI; a
            // non-numeric value makes Long.parseLong throw NumberFormatException.
            Glide.with(mContext)
                    .load(Converter.getImageUri(mContext, Long.parseLong(DatabaseManager.INSTANCE.getSongById(mCurrentSongId).getAlbumID())))
                    .into(imgVisualizerSong);
        }
        // Runs last so the labels and icons reflect the flags read just above.
        updateControl();
    }

    //Mapping views
    private void mappingControl() {
        // Finds and wires every view; it must run before onResume, which uses viewPagerFollow or
        // circleVisualizer depending on the mode.
        tvSongName = (TextView) findViewById(R.id.tv_song_name);
        tvSongArtist = (TextView) findViewById(R.id.tv_song_artist);
        imgPausePlay = (ImageView) findViewById(R.id.img_play_pause);
        imgNext = (ImageView) findViewById(R.id.img_next);
        imgPrev = (ImageView) findViewById(R.id.img_prev);
        imgShuffle = (ImageView) findViewById(R.id.img_shuffle);
        imgRepeat = (ImageView) findViewById(R.id.img_repeat);
        imgVolume = (ImageView) findViewById(R.id.img_volume);
        imgVolume.setOnClickListener(this);
        toggleLike = (ToggleButton) findViewById(R.id.toggle_like);
        // Every checked change writes the like state to the database, including the programmatic
        // setChecked in updateControl, which writes back the value it just read.
        toggleLike.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                DatabaseManager.INSTANCE.updateLikeSong(mCurrentSongId, isChecked);
            }
        });

        seekbar = (SeekBar) findViewById(R.id.seek_bar);

        // A drawable keeps one color filter, so the SRC_ATOP call is the one left in effect for
        // each theme.
        if (mTheme == 0) {
            seekbar.getProgressDrawable().setColorFilter(
                    getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
            seekbar.getProgressDrawable().setColorFilter(
                    getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        } else if (mTheme == 1) {
            seekbar.getProgressDrawable().setColorFilter(
                    getResources().getColor(R.color.colorPrimary_Light), PorterDuff.Mode.MULTIPLY);
            seekbar.getProgressDrawable().setColorFilter(
                    getResources().getColor(R.color.colorPrimary_Light), PorterDuff.Mode.SRC_ATOP);
        }

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //send intent to change the media player's time when the user drags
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
        tvCurrentTime = (TextView) findViewById(R.id.tv_current_time);
        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);


        if (mViewPlay == 0 || mViewPlay == 1) {
            pagerContainer = (PagerContainer) findViewById(R.id.pager_container);
            pagerContainer.setVisibility(View.VISIBLE);
            // With clipping off, the neighbouring cover pages can draw outside the pager's own
            // bounds.
            viewPagerFollow = pagerContainer.getViewPager();
            viewPagerFollow.setClipChildren(false);

            // Both modes scale side pages by 0.3 with no extra spacing; mode 1 also rotates them
            // 25 degrees around Y.
            if (mViewPlay == 0) {
                new CoverFlow.Builder()
                        .with(viewPagerFollow)
                        .scale(0.3f)
                        .pagerMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin))
                        .spaceSize(0f)
                        .build();
            } else if (mViewPlay == 1) {
                new CoverFlow.Builder()
                        .with(viewPagerFollow)
                        .scale(0.3f)
                        .pagerMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin))
                        .spaceSize(0f)
                        .rotationY(25)
                        .build();
            }


            viewPagerFollow.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // A user swipe from index 3 to 4 sends ACTION_NEXT, and from 3 to 2 sends
                    // ACTION_PREV. The song id is then re-read from preferences and the new
                    // position becomes mSongIndex. When the flag is false, nothing is sent and
                    // mSongIndex is left as it is.
                    if (isCheckSwipe) {
                        if (position > mSongIndex) {
                            setActionIntent("ACTION_NEXT");
                        } else if (position < mSongIndex) {
                            setActionIntent("ACTION_PREV");
                        }
                        // Here the default is 0 rather than the first song's id used in onResume
                        // and updateControl.
                        mCurrentSongId = PreferencesUtils.getLongPreference("SONG_ID", mContext, 0);
                        mSongIndex = position;
                    } else {
                        isCheckSwipe = true;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


        } else if (mViewPlay == 2) {
            // Mode 2 replaces the pager with the album art image and the circle visualizer,
            // colored by the theme's selected-text color.
            imgVisualizerSong = (ImageView) findViewById(R.id.img_visualizer_song);
            circleVisualizer = (CircleBarVisualizer) findViewById(R.id.circle_visualizer);
            circleVisualizer.setColor(getResources().getColor(ThemeManager.getColorSelectedText(mTheme)));
            circleVisualizer.setVisibility(View.VISIBLE);
        }
        // Runs after all views are mapped, since it recolors several of them.
        changeTheme();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_play, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_equalizer) {

            // The mode is read again here with default 1; the visualizer is only touched in mode
            // 2, where it exists.
            if (PreferencesUtils.getIntPreference("INT_VIEW_PLAY", PlayActivity.this, 1) == 2) {
                circleVisualizer.setEnabled(false);
                circleVisualizer.release();
            }

            // The visualizer was released before this call; onResume attaches it again when this
            // activity returns.
            startActivity(new Intent(PlayActivity.this, EqualizerActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Update views
    private void updateControl() {
        // The current song id always comes from preferences rather than the field, so a call after
        // any broadcast shows whatever song id is stored at that moment.
        mCurrentSongId = PreferencesUtils.getLongPreference("SONG_ID", mContext, DatabaseManager.INSTANCE.getSongList().get(0).getId());
        Log.e("SONGIDPLAYACT", "" + mCurrentSongId);
        // The song returned for this id is used directly, so the stored id must exist in the
        // database.
        Song currentSong = DatabaseManager.INSTANCE.getSongById(mCurrentSongId);
        tvSongName.setText(currentSong.getTitle());
        tvSongArtist.setText(currentSong.getArtist());

        // Both themes use the same gray play and pause icons; only the repeat-on and shuffle-on
        // icons differ by theme.
        if (isPlaying) {
            if (mTheme == 0) {
                imgPausePlay.setImageResource(R.drawable.ic_pause_gray);
            } else if (mTheme == 1) {
                imgPausePlay.setImageResource(R.drawable.ic_pause_gray);
            }
        } else {
            if (mTheme == 0) {
                imgPausePlay.setImageResource(R.drawable.ic_play_gray);
            } else if (mTheme == 1) {
                imgPausePlay.setImageResource(R.drawable.ic_play_gray);
            }
        }

        if (isRepeat) {
            if (mTheme == 0) {
                imgRepeat.setImageResource(R.drawable.ic_repeat_one);
            } else if (mTheme == 1) {
                imgRepeat.setImageResource(R.drawable.ic_repeat_one_light);
            }
        } else {
            if (mTheme == 0) {
                imgRepeat.setImageResource(R.drawable.ic_repeat);
            } else if (mTheme == 1) {
                imgRepeat.setImageResource(R.drawable.ic_repeat);
            }
        }

        if (isShuffle) {
            if (mTheme == 0) {
                imgShuffle.setImageResource(R.drawable.ic_shuffle_on);
            } else if (mTheme == 1) {
                imgShuffle.setImageResource(R.drawable.ic_shuffle_on_light);
            }
        } else {
            if (mTheme == 0) {
                imgShuffle.setImageResource(R.drawable.ic_shuffle);
            } else if (mTheme == 1) {
                imgShuffle.setImageResource(R.drawable.ic_shuffle);
            }
        }

        toggleLike.setChecked(DatabaseManager.INSTANCE.checkLikeSong(mCurrentSongId));

        // The position starts from the saved SONG_CURRENT_VALUE; later ACTION_SEND_PROGRESS
        // broadcasts overwrite it every poll.
        tvTotalTime.setText(Converter.convertMilliseconds(currentSong.getTime()));
        tvCurrentTime.setText(Converter.convertMilliseconds(PreferencesUtils.getIntPreference("SONG_CURRENT_VALUE", this, 0)));

        seekbar.setMax(currentSong.getTime());
        seekbar.setProgress(PreferencesUtils.getIntPreference("SONG_CURRENT_VALUE", this, 0));
    }

    //Receiver Data
    private void receiverDataFromService() {
        // Three app-defined actions plus the system volume change, so the popup slider follows
        // hardware volume keys.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_CHANGE_PLAY_PAUSE");
        intentFilter.addAction("ACTION_PLAY_SONG");
        intentFilter.addAction("ACTION_SEND_PROGRESS");
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    // The index is recomputed before moving the pager, so the resulting
                    // onPageSelected sees position equal to mSongIndex and sends no command back.
                    case "ACTION_PLAY_SONG":
                        mCurrentSongId = intent.getLongExtra("SONG_ID", 0);
                        mSongIndex = Utils.getIndexOfListSong(mSongList, mCurrentSongId);
                        Log.e("POSTID", "" + mCurrentSongId);
                        isPlaying = intent.getBooleanExtra("BOOLEAN_PLAYING", false);

                        if (mViewPlay == 0 || mViewPlay == 1) {
                            Log.e("SONGINDEXPLAY", "" + mSongIndex);
                            viewPagerFollow.setCurrentItem(mSongIndex, true);
                        } else if (mViewPlay == 2) {
                            // In visualizer mode the album art is loaded at 500 by 500, falling
                            // back to the theme's default song image on error.
                            Picasso.with(mContext)
                                    .load(Converter.getImageUri(mContext, Long.parseLong(DatabaseManager.INSTANCE.getSongById(mCurrentSongId).getAlbumID())))
                                    .resize(500, 500)
                                    .error(ThemeManager.getImageSong(mTheme))
                                    .into(imgVisualizerSong);
                        }
                        updateControl();
                        break;
                    case "ACTION_SEND_PROGRESS":
                        int current = intent.getIntExtra("SONG_CURRENT_VALUE", 0);
                        seekbar.setProgress(current);
                        tvCurrentTime.setText(Converter.convertMilliseconds(current));
                        break;
                    // Only the flag changes here; updateControl redraws the play/pause icon from
                    // it.
                    case "ACTION_CHANGE_PLAY_PAUSE":
                        isPlaying = intent.getBooleanExtra("BOOLEAN_PLAYING", false);
                        updateControl();
                        break;
                    case "android.media.VOLUME_CHANGED_ACTION":
                        // seekBarVolume and audioManager are both assigned only in
                        // showDialogVolume, so this null check also guards audioManager.
                        if (seekBarVolume != null)
                            seekBarVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                        break;
                }
            }
        };
        registerReceiver(receiver, intentFilter);
    }

    //control media player
    public void setActionIntent(String action) {
        // Each of the four names is broadcast as an action of the same name; any other string
        // sends nothing. ACTION_PAUSE also carries the extra "AHIHI" set to "PLAYACTIVITY".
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
                intentService.putExtra("AHIHI", "PLAYACTIVITY");
                sendBroadcast(intentService);
                break;

            case "ACTION_RESUME":
                intentService = new Intent("ACTION_RESUME");
                sendBroadcast(intentService);
                break;
        }
    }

    @Override
    protected void onPause() {
        // Only an enabled visualizer is disabled and released here; in mode 2, onResume sets its
        // player again.
        if (circleVisualizer != null && circleVisualizer.isEnabled()) {
            circleVisualizer.setEnabled(false);
            circleVisualizer.release();
            Log.e("VISUAPLAY", "release");
        }
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // any exception here is caught and ignored.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //request current time of song every 500 ms
    private void requestCurrentTime() {
        // The Handler is created on the UI thread with the activity, so runOnUiThread runs the
        // first request at once. Each run then reposts itself 500 ms later until onDestroy, and
        // the replies arrive as ACTION_SEND_PROGRESS.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("ACTION_REQUEST_PROGRESS");
                sendBroadcast(intent);
                handler.postDelayed(this, 500);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_next:
                // Clearing the flag lets the pager move caused by the coming ACTION_PLAY_SONG
                // broadcast pass without sending a second next command.
                isCheckSwipe = false;
                setActionIntent("ACTION_NEXT");
                mCurrentSongId = PreferencesUtils.getLongPreference("SONG_ID", PlayActivity.this, 0);
                mSongIndex = Utils.getIndexOfListSong(mSongList, mCurrentSongId);
                break;
            case R.id.img_play_pause:
                // The flag flips at once, but the icon changes only when updateControl runs from
                // the receiver.
                if (isPlaying) {
                    setActionIntent("ACTION_PAUSE");
                    isPlaying = false;
                } else {
                    setActionIntent("ACTION_RESUME");
                    isPlaying = true;
                }
                mCurrentSongId = PreferencesUtils.getLongPreference("SONG_ID", PlayActivity.this, 0);
                mSongIndex = Utils.getIndexOfListSong(mSongList, mCurrentSongId);
                break;
            case R.id.img_prev:
                isCheckSwipe = false;
                setActionIntent("ACTION_PREV");
                mCurrentSongId = PreferencesUtils.getLongPreference("SONG_ID", PlayActivity.this, 0);
                mSongIndex = Utils.getIndexOfListSong(mSongList, mCurrentSongId);
                break;
            case R.id.img_repeat:
                // The icon switches with the flag, and the new value goes out in BOOLEAN_REPEAT so
                // the playback side can follow it.
                if (isRepeat) {
                    isRepeat = false;
                    if (mTheme == 0)
                        imgRepeat.setImageResource(R.drawable.ic_repeat);
                    else if (mTheme == 1)
                        imgRepeat.setImageResource(R.drawable.ic_repeat);
                } else {
                    isRepeat = true;
                    if (mTheme == 0)
                        imgRepeat.setImageResource(R.drawable.ic_repeat_one);
                    else if (mTheme == 1)
                        imgRepeat.setImageResource(R.drawable.ic_repeat_one_light);
                }
                Intent intent = new Intent("ACTION_CHANGE_REPEAT");
                intent.putExtra("BOOLEAN_REPEAT", isRepeat);
                sendBroadcast(intent);
                break;
            case R.id.img_shuffle:
                // Same pattern as repeat: the icon changes and the new value is broadcast in
                // BOOLEAN_SHUFFLE.
                if (isShuffle) {
                    isShuffle = false;
                    if (mTheme == 0)
                        imgShuffle.setImageResource(R.drawable.ic_shuffle);
                    else if (mTheme == 1)
                        imgShuffle.setImageResource(R.drawable.ic_shuffle);
                } else {
                    isShuffle = true;
                    if (mTheme == 0)
                        imgShuffle.setImageResource(R.drawable.ic_shuffle_on);
                    else if (mTheme == 1)
                        imgShuffle.setImageResource(R.drawable.ic_shuffle_on_light);
                }
                Intent intentShuffle = new Intent("ACTION_CHANGE_SHUFFLE");
                intentShuffle.putExtra("BOOLEAN_SHUFFLE", isShuffle);
                sendBroadcast(intentShuffle);
                break;
            case R.id.img_volume:
                // A tap while the popup is showing closes it; otherwise a new popup is built each
                // time.
                if (volumeDialog != null && volumeDialog.isShowing()) {
                    volumeDialog.dismiss();
                } else {
                    showDialogVolume();
                }
                break;
        }
    }

    private void showDialogVolume() {
        View view = null;
        // Only themes 0 and 1 inflate a layout for the popup.
        if (mTheme == 0) {
            view = LayoutInflater.from(PlayActivity.this).inflate(R.layout.dialog_volume, null);
        } else if (mTheme == 1) {
            view = LayoutInflater.from(PlayActivity.this).inflate(R.layout.dialog_volume_light, null);
        }
        volumeDialog = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        seekBarVolume = (VerticalSeekBar) volumeDialog.getContentView().findViewById(R.id.seek_bar_volume);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The slider runs from 0 to the music stream's maximum, for example 0 to 15, and starts at
        // the current level.
        seekBarVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBarVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flags 0 set the stream volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            volumeDialog.setElevation(10.0f);
        }
        // Before showing, getHeight returns the WRAP_CONTENT value (-2) given at construction, so
        // with a 48 px icon the y offset is -2 - 240 = -242, which places the popup above the
        // icon.
        volumeDialog.showAsDropDown(imgVolume, 20, volumeDialog.getHeight() - 5 * imgVolume.getHeight());
    }

    private void changeTheme() {
        // Only theme 1 recolors; theme 0 keeps the colors and drawables from activity_play.
        if (mTheme == 1) {
            tvSongName.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvSongArtist.setTextColor(getResources().getColor(R.color.colorGrayBackground));
            tvCurrentTime.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvTotalTime.setTextColor(getResources().getColor(R.color.colorPrimary));
            imgNext.setImageResource(R.drawable.ic_next_gray);
            imgPrev.setImageResource(R.drawable.ic_previous_gray);
            toggleLike.setBackground(getResources().getDrawable(R.drawable.toggle_song_like_light));
            imgVolume.setImageResource(R.drawable.ic_volume_medium_white);
        }
    }
}
