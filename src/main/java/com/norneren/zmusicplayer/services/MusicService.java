/*
 * Runs music playback as a started service that other components drive with broadcast intents, all
 * handled by one receiver built in initBroadcastReceiver. It keeps two lists: mSongListData holds
 * the chosen source (library, artist, album, playlist or liked songs) in its own order, and
 * mSongListPlay is the order next and previous walk, either a copy of it or a shuffled copy. The
 * play order, current song id, position, shuffle, repeat and playing flags are saved to
 * preferences and read back in onCreate, so playback state carries over when the service restarts.
 * Each change of song or of pause state updates a foreground notification built from RemoteViews,
 * refreshes the home-screen widget and broadcasts ACTION_PLAY_SONG or ACTION_CHANGE_PLAY_PAUSE for
 * screens that listen. When the screen turns on it can also draw a full-screen lock-screen
 * overlay, whose buttons send broadcasts back into the same receiver.
 */
package com.norneren.zmusicplayer.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.norneren.zmusicplayer.R;
import com.norneren.zmusicplayer.db.DatabaseManager;
import com.norneren.zmusicplayer.entities.Song;
import com.norneren.zmusicplayer.utils.Constants;
import com.norneren.zmusicplayer.utils.Converter;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.utils.Utils;
import com.norneren.zmusicplayer.views.HomeActivity;
import com.norneren.zmusicplayer.widget.WidgetActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Implements the MediaPlayer callbacks for the one player it owns, and the touch and click
 * listeners for the views of the lock-screen overlay.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, View.OnTouchListener, View.OnClickListener {

    /**
     * Action set registered in onCreate; an action missing here never reaches the receiver unless
     * it arrives through onStartCommand.
     */
    private IntentFilter mFilter;
    private BroadcastReceiver mReceiver;
    private Notification mNotification;
    private NotificationCompat.Builder mBuilder;
    /**
     * Rebuilt on each createNotification; pausePlayer and resumePlayer change its play/pause icon
     * and post mNotification again to show the change.
     */
    private RemoteViews mRemoteViews;
    private NotificationManager mNotificationManager;
    /**
     * Reused by setActionIntent for each broadcast it sends.
     */
    private Intent intentService;

    /**
     * Application context, set in onCreate after the receiver object is built; the receiver only
     * reads it once a broadcast arrives, after onCreate has finished.
     */
    private Context mContext;

    /**
     * Id of the song in focus; next and previous look up its index in mSongListPlay. It stays 0
     * when the library is empty at start.
     */
    private long mCurrentSongId;
    /**
     * Millisecond offset that resumePlayer seeks to after preparing; it is set at pause, by a seek
     * while not playing, or from the saved SONG_CURRENT_VALUE.
     */
    private int mCurrentPosition;

    private Song mCurrentSong;

    /**
     * Source list in natural order; turning shuffle off copies it back into mSongListPlay.
     */
    private List<Song> mSongListData;
    /**
     * Order that nextPlayer and prevPlayer walk, saved as JSON under LIST_PLAY_DATA after each
     * song change.
     */
    private List<Song> mSongListPlay;

    private MediaPlayer mMediaPlayer;

    /**
     * Mirrors the BOOLEAN_SHUFFLE and BOOLEAN_REPEAT preferences; mRepeat decides in onCompletion
     * whether the same song plays again.
     */
    private boolean mShuffle;
    private boolean mRepeat;
    private boolean mMediaPlaying;

    private Gson mGson;

    /**
     * Overlay window state; a non-null mWindowManager means an overlay was built at least once, so
     * onDestroy and createLockScreen try to remove mSubView.
     */
    private WindowManager mWindowManager;
    private View mSubView;
    private WindowManager.LayoutParams mParams;

    /**
     * Views inside the overlay; they stay null until createLockScreen runs, which playSong checks
     * before updating them.
     */
    private ImageView imgPlayPause, imgNext, imgPrev, imgRepeat, imgShuffle, imgSong;

    private TextView tvTime, tvDate, tvSongName, tvSongArtist, tvUnlock;

    /**
     * Sleep timer; only one runs at a time and onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;

    public MusicService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered, so components reach the service only by starting it or by
        // broadcasts.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A widget button that had to start the service hands its action on in the start intent.
        if (intent != null && intent.getAction() != null) {
            // Start intents go through the same switch as broadcasts, so a widget button behaves
            // the same whether or not the service was already running.
            mReceiver.onReceive(mContext, intent);
        }
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which the check above skips.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Used to write and read the play order as a JSON list of Song.
        mGson = new Gson();

        // Only builds the receiver object; it is registered below once the filter is complete.
        initBroadcastReceiver();

        mContext = getApplicationContext();

        //Get data list song for play
        mSongListData = DatabaseManager.INSTANCE.getSongList();

        // Empty holder for now; the block at 155 either fills it or replaces it with the saved
        // list.
        mSongListPlay = new ArrayList<>();

        mMediaPlayer = new MediaPlayer();

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        mFilter = new IntentFilter();
        mFilter.addAction("ACTION_PLAY");
        mFilter.addAction("ACTION_NEXT");
        mFilter.addAction("ACTION_PREV");
        mFilter.addAction("ACTION_PAUSE");
        mFilter.addAction("ACTION_RESUME");
        mFilter.addAction("ACTION_PAUSE_PLAY");
        mFilter.addAction("ACTION_CLEAR_NOTI");
        mFilter.addAction("ACTION_SEEK_PROGRESS");
        mFilter.addAction("ACTION_SET_TIMER");
        mFilter.addAction("ACTION_REQUEST_PROGRESS");
        mFilter.addAction("ACTION_CHANGE_SHUFFLE");
        mFilter.addAction("ACTION_CHANGE_REPEAT");
        mFilter.addAction("ACTION_SEND_SONG_LIST");
        mFilter.addAction("ACTION_SEND_SONG_ARTIST");
        mFilter.addAction("ACTION_SEND_SONG_ALBUM");
        mFilter.addAction("ACTION_SEND_SONG_PLAYLIST");
        mFilter.addAction("ACTION_SEND_SONG_LIKE");
        mFilter.addAction("SHOW_LOCK_SCREEN");
        mFilter.addAction(Intent.ACTION_SCREEN_ON);

        mContext.registerReceiver(mReceiver, mFilter);

        // An empty saved string means no play order was stored: the whole library becomes the
        // queue and is saved at once. Otherwise the saved JSON is parsed into a new list that
        // replaces the one made above, so a saved shuffled order survives a restart.
        String dataListPlay = PreferencesUtils.getStringPreference("LIST_PLAY_DATA", mContext, "");
        if (dataListPlay.equals("")) {
            mSongListPlay.addAll(mSongListData);
            Log.e("PLAYSIZE1", "" + mSongListPlay.size());
            PreferencesUtils.saveStringPreferences("LIST_PLAY_DATA",
                    mGson.toJson(mSongListPlay), mContext);
        } else {
            mSongListPlay = mGson.fromJson(dataListPlay, new TypeToken<List<Song>>() {
            }.getType());
            Log.e("PLAYSIZE2", "" + mSongListPlay.size());
        }

        // Listeners must be set before any playSong call; getDataFromPreferences needs
        // mSongListData already loaded, since it falls back to its first song.
        initMusicPlayer();
        getDataFromPreferences();
    }

    private void initBroadcastReceiver() {
        // Single dispatch point for every player command, whether from screens, the widget, the
        // notification buttons or the overlay. Actions come from the registered filter or from
        // onStartCommand, which passes on only intents that carry an action.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "ACTION_PLAY":

                        break;
                    case "ACTION_NEXT":
                        // Refills the lists when the source list is empty before stepping, so a
                        // previous or next press has a queue to move through.
                        initListSongData();
                        nextPlayer();
                        break;
                    case "ACTION_PREV":
                        initListSongData();
                        prevPlayer();
                        break;
                    case "ACTION_PAUSE":
                        Log.e("AHIHI", intent.getStringExtra("AHIHI"));
                        // The PAUSE action sent by setActionIntent carries the "AHIHI" extra
                        // logged above.
                        pausePlayer();
                        break;
                    case "ACTION_RESUME":
                        initListSongData();
                        // Reloads the song from its id so the resume plays the song in focus even
                        // if mCurrentSong was left null.
                        mCurrentSong = DatabaseManager.INSTANCE.getSongById(mCurrentSongId);
                        resumePlayer();
                        break;
                    // Pausing first saves the position; stopSelf then leads to onDestroy, which
                    // releases the player and unregisters the receiver.
                    case "ACTION_CLEAR_NOTI":
                        if (mMediaPlayer.isPlaying()) {
                            pausePlayer();
                        }
                        mNotificationManager.cancel(Constants.SystemCode.NOTIFICATION_ID);
                        stopSelf();
                        break;
                    // Toggle sent by the notification button, decided by the player's live state
                    // rather than a saved flag.
                    case "ACTION_PAUSE_PLAY":
                        if (mMediaPlayer.isPlaying()) {
                            pausePlayer();
                        } else {
                            resumePlayer();
                        }
                        break;
                    // While playing, the jump happens at once. While paused, the value is only
                    // stored: for example, a seek to 30000 while paused sets mCurrentPosition to
                    // 30000, and the next resumePlayer prepares the song and seeks to 30 seconds.
                    case "ACTION_SEEK_PROGRESS":
                        int progress = intent.getIntExtra("SONG_SEEK_VALUE", 0);
                        if (mMediaPlayer.isPlaying()) {
                            Log.e("Playing", "true");
                            mMediaPlayer.seekTo(progress);
                        } else {

                            mCurrentPosition = progress;
                        }
                        break;
                    case "ACTION_REQUEST_PROGRESS":
                        // Progress is sent only while playing; a paused player gives no reply.
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            sendProgressSong();
                        }
                        break;
                    // Turning shuffle off restores the source order; turning it on shuffles the
                    // current play list in place. mCurrentSongId is unchanged, so next and
                    // previous carry on from that song's index in the new order. Both the order
                    // and the flag are saved.
                    case "ACTION_CHANGE_SHUFFLE":
                        mShuffle = intent.getExtras().getBoolean("BOOLEAN_SHUFFLE");
                        if (!mShuffle) {
                            mSongListPlay.clear();
                            mSongListPlay.addAll(mSongListData);
                        } else {
                            Collections.shuffle(mSongListPlay);
                        }
                        PreferencesUtils.saveStringPreferences("LIST_PLAY_DATA", mGson.toJson(mSongListPlay), mContext);
                        PreferencesUtils.saveBooleanPreferences("BOOLEAN_SHUFFLE", mShuffle, mContext);

                        break;
                    case "ACTION_CHANGE_REPEAT":
                        mRepeat = intent.getExtras().getBoolean("BOOLEAN_REPEAT");
                        PreferencesUtils.saveBooleanPreferences("BOOLEAN_REPEAT", mRepeat, mContext);
                        break;
                    // Each SEND_SONG action below follows the same steps: replace the source list,
                    // copy it into the play list, shuffle when shuffle is on, take the song id
                    // from the SONG_ID extra, then play it.
                    case "ACTION_SEND_SONG_LIST":
                        mSongListData = DatabaseManager.INSTANCE.getSongList();
                        mSongListPlay.clear();
                        mSongListPlay.addAll(mSongListData);

                        if (mShuffle) {
                            Collections.shuffle(mSongListPlay);
                        }
                        // The fallback argument is evaluated before getLongExtra runs, so an empty
                        // song list throws here even when SONG_ID is present.
                        mCurrentSongId = intent.getLongExtra("SONG_ID", mSongListData.get(0).getId());
                        playSong(mCurrentSongId);
                        break;
                    case "ACTION_SEND_SONG_ARTIST":
                        // The artist is chosen by its index in the artist list from
                        // DatabaseManager, not by name or id.
                        int pos = intent.getIntExtra("INTEGER_ARTIST_POS", 0);
                        // Here the fallback id is the first song of the whole library, not the
                        // first of the artist's songs; the album case does the same.
                        mCurrentSongId = intent.getLongExtra(
                                "SONG_ID", DatabaseManager.INSTANCE.getSongList().get(0).getId());
                        mSongListData = DatabaseManager.INSTANCE.getArtistList().get(pos).getSongArtist();
                        mSongListPlay.clear();
                        mSongListPlay.addAll(mSongListData);

                        Log.e("ItemClickService", pos + ", " + mCurrentSongId);
                        if (mShuffle) {
                            Collections.shuffle(mSongListPlay);
                        }
                        playSong(mCurrentSongId);
                        break;
                    case "ACTION_SEND_SONG_ALBUM":
                        String nameAlbum = intent.getStringExtra("ALBUM_NAME");
                        mCurrentSongId = intent.getLongExtra("SONG_ID",
                                DatabaseManager.INSTANCE.getSongList().get(0).getId());
                        // Album songs are looked up by the album name from the intent.
                        mSongListData = DatabaseManager.INSTANCE.getListSongByAlbum(nameAlbum);
                        Log.e("ALBUM", nameAlbum + " " + mCurrentSongId);
                        mSongListPlay.clear();
                        mSongListPlay.addAll(mSongListData);
                        if (mShuffle) {
                            Collections.shuffle(mSongListPlay);
                        }
                        playSong(mCurrentSongId);
                        break;
                    case "ACTION_SEND_SONG_PLAYLIST":
                        String id = intent.getStringExtra("PLAYLIST_ID");
                        // The playlist is found by a string id, unlike songs, which use long ids.
                        mSongListData = DatabaseManager.INSTANCE.getPlaylistById(id).getSongList();
                        mSongListPlay.clear();
                        mSongListPlay.addAll(mSongListData);
                        if (mShuffle) {
                            Collections.shuffle(mSongListPlay);
                        }
                        mCurrentSongId = intent.getLongExtra("SONG_ID", mSongListData.get(0).getId());
                        playSong(mCurrentSongId);
                        break;
                    case "ACTION_SEND_SONG_LIKE":
                        mSongListData = DatabaseManager.INSTANCE.getLikeSongList();
                        mSongListPlay.clear();
                        mSongListPlay.addAll(mSongListData);
                        if (mShuffle) {
                            Collections.shuffle(mSongListPlay);
                        }
                        mCurrentSongId = intent.getLongExtra("SONG_ID", mSongListData.get(0).getId());
                        playSong(mCurrentSongId);
                        break;
                    case "SHOW_LOCK_SCREEN":

                        break;
                    case Intent.ACTION_SCREEN_ON:
                        // The lock screen preference defaults to true, so it shows unless the user
                        // turned it off.
                        boolean lockScreen = PreferencesUtils.getBooleanPreference("BOOLEAN_LOCK_SCREEN", mContext, true);
                        // Without a song, as with an empty library, the lock screen has nothing to
                        // show.
                        if (lockScreen && mCurrentSong != null) {
                            // From Android M, drawing over other apps needs the user's overlay
                            // permission; without it nothing is shown. Earlier versions add the
                            // overlay with no check.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (Settings.canDrawOverlays(mContext)) {
                                    createLockScreen();
                                }
                            } else {
                                createLockScreen();
                            }
                        }
                        break;
                    case "ACTION_SET_TIMER":
                        // Duration in milliseconds; a missing extra gives 0, and the timer then
                        // finishes almost at once.
                        long timer = intent.getLongExtra("VALUE_TIMER", 0);
                        setSleepTimer(timer);
                        break;
                }
            }
        };
    }


    /**
     * Does nothing unless the source list is empty; then it reloads the library and restores or
     * saves the play order the same way onCreate does.
     */
    private void initListSongData() {
        if (mSongListData.size() == 0) {
            mSongListData = DatabaseManager.INSTANCE.getSongList();

            String dataListPlay = PreferencesUtils.getStringPreference("LIST_PLAY_DATA", mContext, "");
            if (dataListPlay.equals("")) {
                mSongListPlay.addAll(mSongListData);
                Log.e("PLAYSIZE1", "" + mSongListPlay.size());
                PreferencesUtils.saveStringPreferences("LIST_PLAY_DATA",
                        mGson.toJson(mSongListPlay), mContext);
            } else {
                mSongListPlay = mGson.fromJson(dataListPlay, new TypeToken<List<Song>>() {
                }.getType());
                Log.e("PLAYSIZE2", "" + mSongListPlay.size());
            }
        }
    }

    /**
     * Init MusicPlayer
     */
    private void initMusicPlayer() {
        // A partial wake lock keeps the CPU running during playback while the screen is off.
        mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Routes the prepared, error and completion callbacks to this service.
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnCompletionListener(this);
    }


    /**
     * Restores the last song and modes. With an empty library the id stays 0 and mCurrentSong
     * stays null, which the screen-on case checks before building the overlay.
     */
    private void getDataFromPreferences() {
        if (mSongListData.isEmpty()) {
            mCurrentSongId = 0;
        } else {
            // The first song of the source list is the fallback when no song id was saved.
            mCurrentSongId = PreferencesUtils.getLongPreference("SONG_ID", mContext, mSongListData.get(0).getId());
            mCurrentSong = DatabaseManager.INSTANCE.getSongById(mCurrentSongId);
        }
        mShuffle = PreferencesUtils.getBooleanPreference("BOOLEAN_SHUFFLE", mContext, false);
        mRepeat = PreferencesUtils.getBooleanPreference("BOOLEAN_REPEAT", mContext, false);
        mMediaPlaying = PreferencesUtils.getBooleanPreference("BOOLEAN_PLAYING", mContext, false);
        mCurrentPosition = PreferencesUtils.getIntPreference("SONG_CURRENT_VALUE", mContext, 0);
    }

    /**
     * Teardown order: stop listening for commands, stop the sleep timer, remove the overlay,
     * release the player, then drop the notification.
     */
    @Override
    public void onDestroy() {

        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mWindowManager != null) {
            try {
                // removeView throws when the view is not attached, for example after a swipe
                // already removed it; the catch ignores that case.
                mWindowManager.removeView(mSubView);
            } catch (Exception e) {
            }
        }

        try {
            mMediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mNotificationManager.cancel(Constants.SystemCode.NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // resumePlayer never calls start itself; it relies on this callback to begin playback and
        // to rebuild the notification.
        mp.start();
        createNotification();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Reset returns the player to its idle state; returning false tells MediaPlayer the error
        // was not handled, so the completion listener is also called.
        mp.reset();
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Moves on only when the player reports a position above zero. The player is reset first,
        // then repeat replays the same song or the queue moves to the next one.
        if (mMediaPlayer.getCurrentPosition() > 0) {
            mp.reset();
            if (mRepeat) {
                repeatPlayer();
            } else {
                nextPlayer();
            }
        }
    }


    /**
     * Config notification to show
     */
    public void createNotification() {
        //Action to open app when tapping the notification
        Intent resultIntent = new Intent(this, HomeActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(
                this, 1, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // A new RemoteViews on each call, so the icon and text always match the song being set.
        mRemoteViews = new RemoteViews(getBaseContext().getPackageName(), R.layout.notification_play_music1);
        mBuilder = new NotificationCompat.Builder(this)
                .setContentIntent(pIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContent(mRemoteViews)
                .setAutoCancel(true)
                .setCustomBigContentView(mRemoteViews);
        //Fill remote view with data of the current song
        try {
            // Uses the saved song id, falling back to the library's first song. If the library is
            // empty, get(0) throws and the catch uses mCurrentSongId instead.
            setControlRemoteView(mRemoteViews, PreferencesUtils.getLongPreference("SONG_ID", this,
                    DatabaseManager.INSTANCE.getSongList().get(0).getId()));
        } catch (Exception e) {
            setControlRemoteView(mRemoteViews, mCurrentSongId);
        }

        // From Android O a notification must name a channel, so the channel is created and the
        // notification posted here; startForeground below posts it on every version.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel =
                    new NotificationChannel("my_channel_01", name, importance);
            mNotification = mBuilder.setContentTitle("Playing")
                    .setContentText("Listen music!!!")
                    .setAutoCancel(false)
                    .setChannelId("my_channel_01")
                    .build();
            mNotificationManager.createNotificationChannel(mChannel);

            mNotificationManager.notify(Constants.SystemCode.NOTIFICATION_ID, mNotification);
        } else {
            mNotification = mBuilder.setContentTitle("Playing")
                    .setContentText("Listen music!!!")
                    .setAutoCancel(false).build();
        }
        //set event click for play pause, next, prev, clear
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Runs after build and before startForeground; its click handlers go onto mRemoteViews,
        // the view object the notification was built with.
        setEventNotify(mRemoteViews);
        // Keeps the service in the foreground while music plays; pausePlayer leaves this state.
        startForeground(Constants.SystemCode.NOTIFICATION_ID, mNotification);
    }

    /**
     * Fill remote view with data of a song
     *
     * @param views  remote view
     * @param songId id song to load data
     */
    private void setControlRemoteView(RemoteViews views, long songId) {
        // Also sets mCurrentSong as a side effect. The icon is always "pause" because this runs
        // only when playback starts.
        mCurrentSong = DatabaseManager.INSTANCE.getSongById(songId);
        views.setTextViewText(R.id.tv_song_name, mCurrentSong.getTitle());
        views.setTextViewText(R.id.tv_song_artist, mCurrentSong.getArtist());
        views.setImageViewResource(R.id.img_play_pause, R.drawable.ic_pause_gray);
        // The album id is stored as a string and parsed to a long; a non-numeric value throws
        // NumberFormatException. The 200 by 200 size and the launcher icon are passed to Converter
        // as arguments.
        views.setImageViewBitmap(R.id.img_song, Converter.getCoverArtPath(Long.parseLong(mCurrentSong.getAlbumID()),
                mContext,
                200,
                200,
                R.mipmap.ic_launcher));
    }

    /**
     * Wires the notification buttons to broadcasts that this service's own receiver handles. Each
     * PendingIntent has its own request code (0 to 3) and action, so the system keeps them apart.
     */
    private void setEventNotify(RemoteViews views) {

        Intent playIntent = new Intent("ACTION_PAUSE_PLAY");
        PendingIntent pendingPlayIntent = PendingIntent.getBroadcast(this, 0, playIntent, 0);
        mBuilder.addAction(R.id.img_play_pause, "ACTION_PAUSE_PLAY", pendingPlayIntent);
        mBuilder.setContentIntent(pendingPlayIntent);
        views.setOnClickPendingIntent(R.id.img_play_pause, pendingPlayIntent);

        Intent nextIntent = new Intent("ACTION_NEXT");

        PendingIntent pendingNextIntent = PendingIntent.getBroadcast(this, 1, nextIntent, 0);
        mBuilder.addAction(R.id.img_next, "ACTION_NEXT", pendingNextIntent);
        mBuilder.setContentIntent(pendingNextIntent);
        views.setOnClickPendingIntent(R.id.img_next, pendingNextIntent);

        Intent prevIntent = new Intent("ACTION_PREV");

        PendingIntent prevPendingIntent = PendingIntent.getBroadcast(this, 2, prevIntent, 0);
        mBuilder.addAction(R.id.img_prev, "ACTION_PREV", prevPendingIntent);
        mBuilder.setContentIntent(prevPendingIntent);
        views.setOnClickPendingIntent(R.id.img_prev, prevPendingIntent);

        // The clear button is wired only below Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Intent cancelIntent = new Intent("ACTION_CLEAR_NOTI");
            PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(this, 3, cancelIntent, 0);
            mBuilder.addAction(R.id.img_clear, "ACTION_CLEAR_NOTI", cancelPendingIntent);
            mBuilder.setContentIntent(cancelPendingIntent);
            views.setOnClickPendingIntent(R.id.img_clear, cancelPendingIntent);
        }
    }


    /**
     * Send broadcast for a player action
     *
     * @param action action to broadcast
     */
    public void setActionIntent(String action) {
        // Commands from the overlay are sent as broadcasts, so they reach the same receiver switch
        // as commands from other screens. Unknown actions send nothing.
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
                intentService.putExtra("AHIHI", "SERVICE");
                sendBroadcast(intentService);
                break;
            case "ACTION_RESUME":
                intentService = new Intent("ACTION_RESUME");
                sendBroadcast(intentService);
                break;
        }
    }

    /**
     * Play a Song
     *
     * @param id id of song need to play
     */
    public void playSong(long id) {

        // An unknown id returns before reset, so whatever was playing keeps playing.
        mCurrentSong = DatabaseManager.INSTANCE.getSongById(id);
        if (mCurrentSong == null) {
            return;
        }

        // The player must be reset before a new data source can be set.
        mMediaPlayer.reset();
        // Get song
        try {
            mMediaPlayer.setDataSource(mCurrentSong.getData());
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Audio session id saved for other components, for example an audio effect bound to this
        // session.
        PreferencesUtils.saveIntPreferences("INT_AUDIO_SESSION_ID", mMediaPlayer.getAudioSessionId(), mContext);

        Intent intent = new Intent("ACTION_PLAY_SONG");
        // Every caller in this service sets mCurrentSongId to id before calling, so the broadcast
        // id matches the song loaded.
        intent.putExtra("SONG_ID", mCurrentSongId);
        intent.putExtra("BOOLEAN_PLAYING", mMediaPlayer.isPlaying());
        sendBroadcast(intent);

        PreferencesUtils.saveBooleanPreferences("BOOLEAN_PLAYING", mMediaPlayer.isPlaying(), mContext);
        PreferencesUtils.saveLongPreferences("SONG_ID", id, mContext);
        Log.e("PlaySong: ListSize", "" + mSongListPlay.size());
        // Saving the play order on each song change keeps the stored order in step with shuffle
        // changes.
        PreferencesUtils.saveStringPreferences("LIST_PLAY_DATA", mGson.toJson(mSongListPlay), mContext);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        ComponentName componentName = new ComponentName(mContext, WidgetActivity.class);
        appWidgetManager.updateAppWidget(componentName, WidgetActivity.createWidgetView(mContext));
        // The overlay is updated only if createLockScreen has already built its views.
        if (tvSongName != null && tvSongArtist != null) {
            tvSongName.setText(mCurrentSong.getTitle());
            tvSongArtist.setText(mCurrentSong.getArtist());
            Picasso.with(this).load(Converter.getImageUri(this, Long.parseLong(mCurrentSong.getAlbumID())))
                    .into(imgSong);
        }

    }

    /**
     * Function continue play a song
     */
    public void resumePlayer() {
        // A notification is built on first resume, which also makes the service foreground.
        if (mNotification == null) {
            createNotification();
        }
        mRemoteViews.setImageViewResource(R.id.img_play_pause, R.drawable.ic_pause_white);
        mNotificationManager.notify(Constants.SystemCode.NOTIFICATION_ID, mNotification);
        // With no song in focus, uses the saved id, falling back to the library's first song; an
        // empty library makes get(0) throw here.
        if (mCurrentSong == null) {
            mCurrentSongId = PreferencesUtils.getLongPreference("SONG_ID", mContext, DatabaseManager.INSTANCE.getSongList().get(0).getId());
            mCurrentSong = DatabaseManager.INSTANCE.getSongById(mCurrentSongId);
        }

        mMediaPlayer.reset();
        try {
            mMediaPlayer.setDataSource(mCurrentSong.getData());
            mMediaPlayer.prepare();
            // Only prepares and seeks; onPrepared starts the sound. On an IOException the method
            // returns before any broadcast, so the screens are not told playback resumed.
            mMediaPlayer.seekTo(mCurrentPosition);

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Intent intent = new Intent("ACTION_PLAY_SONG");
        intent.putExtra("SONG_ID", mCurrentSongId);
        intent.putExtra("BOOLEAN_PLAYING", true);
        sendBroadcast(intent);
        Intent intentPlayPause = new Intent("ACTION_CHANGE_PLAY_PAUSE");
        intentPlayPause.putExtra("BOOLEAN_PLAYING", true);
        sendBroadcast(intentPlayPause);

        PreferencesUtils.saveBooleanPreferences("BOOLEAN_PLAYING", true, mContext);
        startForeground(Constants.SystemCode.NOTIFICATION_ID, mNotification);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        ComponentName componentName = new ComponentName(mContext, WidgetActivity.class);
        appWidgetManager.updateAppWidget(componentName, WidgetActivity.createWidgetView(mContext));

    }

    /**
     * Function pause a song
     */
    public void pausePlayer() {
        // Expects createNotification to have run, since it changes mRemoteViews and posts
        // mNotification.
        mRemoteViews.setImageViewResource(R.id.img_play_pause, R.drawable.ic_play_gray);
        mNotificationManager.notify(Constants.SystemCode.NOTIFICATION_ID, mNotification);

        // The position is read before pausing and saved below, so a later resume or a service
        // restart continues from the same point.
        mCurrentPosition = mMediaPlayer.getCurrentPosition();
        mMediaPlayer.pause();
        Intent intent = new Intent("ACTION_CHANGE_PLAY_PAUSE");
        intent.putExtra("BOOLEAN_PLAYING", false);
        sendBroadcast(intent);
        Log.e("SongId", mCurrentSongId + "");
        PreferencesUtils.saveBooleanPreferences("BOOLEAN_PLAYING", false, mContext);
        PreferencesUtils.saveIntPreferences("SONG_CURRENT_VALUE", mCurrentPosition, mContext);
        // false leaves the notification on screen while the service leaves the foreground.
        stopForeground(false);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        ComponentName componentName = new ComponentName(mContext, WidgetActivity.class);
        appWidgetManager.updateAppWidget(componentName, WidgetActivity.createWidgetView(mContext));
    }

    /**
     * Function play prev song
     */
    public void prevPlayer() {
        // The index is looked up in the current play list before any reload from preferences.
        int i = Utils.getIndexOfListSong(mSongListPlay, mCurrentSongId);
        if (mSongListPlay.size() == 0) {
            String dataListPlay = PreferencesUtils.getStringPreference("LIST_PLAY_DATA", mContext, "");
            mSongListPlay = mGson.fromJson(dataListPlay, new TypeToken<List<Song>>() {
            }.getType());
        }
        // With nothing in the queue, even after the reload, there is nothing to step to.
        if (mSongListPlay.isEmpty()) {
            return;
        }
        // Wraps around: with 5 songs, the one before index 0 is index 4.
        if (i == 0) {
            i = mSongListPlay.size() - 1;
        } else {
            i = i - 1;
        }
        mCurrentSongId = mSongListPlay.get(i).getId();
        playSong(mCurrentSongId);
    }

    /**
     * Function play next song
     */
    public void nextPlayer() {
        // Index of the current song in the play order, before any reload.
        int i = Utils.getIndexOfListSong(mSongListPlay, mCurrentSongId);
        Log.e("INDEX", "" + i);
        Log.e("ListPlayingDataSize", "" + mSongListPlay.size());
        if (mSongListPlay.size() == 0) {
            String dataListPlay = PreferencesUtils.getStringPreference("LIST_PLAY_DATA", mContext, "");
            mSongListPlay = mGson.fromJson(dataListPlay, new TypeToken<List<Song>>() {
            }.getType());
        }
        if (mSongListPlay.isEmpty()) {
            return;
        }
        // Wraps around: with 5 songs, index 4 goes to 0 and index 2 goes to 3.
        if (i == (mSongListPlay.size() - 1)) {
            i = 0;
        } else {
            i++;
        }
        Log.e("INDEX", "" + i);
        mCurrentSongId = mSongListPlay.get(i).getId();
        playSong(mCurrentSongId);
    }

    /**
     * Function replay a song
     */
    private void repeatPlayer() {
        // Restarts the same song from the start through playSong.
        playSong(mCurrentSongId);
    }

    /**
     * Function send progress to update the seek bar
     */
    private void sendProgressSong() {
        // Answers ACTION_REQUEST_PROGRESS with the position in milliseconds, and saves it so a
        // restart resumes near the same point.
        Intent intent = new Intent("ACTION_SEND_PROGRESS");
        intent.putExtra("SONG_CURRENT_VALUE", mMediaPlayer.getCurrentPosition());
        PreferencesUtils.saveIntPreferences("SONG_CURRENT_VALUE", mMediaPlayer.getCurrentPosition(), mContext);
        sendBroadcast(intent);
    }

    private void createLockScreen() {
        // Removes any earlier overlay first so each screen-on leaves only one window; the catch
        // covers an overlay already removed by a swipe.
        if (mWindowManager != null) {
            try {
                mWindowManager.removeView(mSubView);
            } catch (Exception e) {
            }
        }
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(mContext);

        mSubView = inflater.inflate(R.layout.layout_lockscreen, null);
        mSubView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        mParams = new WindowManager.LayoutParams();

        // The width comes from the saved INT_REAL_WIDTH preference, which gives 0 when it was
        // never saved; the height comes from Utils.
        mParams.width = PreferencesUtils.getIntPreference("INT_REAL_WIDTH", mContext, 0);
        mParams.height = Utils.getScreenHeight(mContext);
        mParams.gravity = Gravity.CENTER;
        mParams.format = PixelFormat.TRANSLUCENT;
        // From Android O, apps must use the application overlay window type; earlier versions use
        // the system error type.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        // Dismisses the keyguard and covers the whole screen, dimming what is behind it.
        mParams.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        // A failed addView is only logged; the views below are still bound on the unattached
        // layout.
        try {
            mWindowManager.addView(mSubView, mParams);
            Log.e("ERROR_LOCK", "No error");
        } catch (Exception ex) {
            Log.e("ERROR_LOCK", ex.toString());
        }


        imgPlayPause = (ImageView) mSubView.findViewById(R.id.img_play_pause);
        imgNext = (ImageView) mSubView.findViewById(R.id.img_next);
        imgPrev = (ImageView) mSubView.findViewById(R.id.img_prev);
        imgRepeat = (ImageView) mSubView.findViewById(R.id.img_repeat);
        tvTime = (TextView) mSubView.findViewById(R.id.tv_time);
        imgShuffle = (ImageView) mSubView.findViewById(R.id.img_shuffle);
        tvDate = (TextView) mSubView.findViewById(R.id.tv_date);
        tvSongName = (TextView) mSubView.findViewById(R.id.tv_song_name);
        tvSongArtist = (TextView) mSubView.findViewById(R.id.tv_song_artist);
        imgSong = (ImageView) mSubView.findViewById(R.id.img_song);

        // The play/pause icon starts from the player's live state, and repeat and shuffle start
        // from the saved flags.
        imgPlayPause.setOnClickListener(this);
        if (mMediaPlayer.isPlaying()) {
            imgPlayPause.setImageResource(R.drawable.ic_pause_white);
        } else {
            imgPlayPause.setImageResource(R.drawable.ic_play);
        }
        imgNext.setOnClickListener(this);
        imgPrev.setOnClickListener(this);
        tvUnlock = (TextView) mSubView.findViewById(R.id.tv_unlock);
        boolean repeat = PreferencesUtils.getBooleanPreference("BOOLEAN_REPEAT",
                mContext,
                false);
        if (repeat) {
            imgRepeat.setImageResource(R.drawable.ic_repeat_one);
        }
        imgRepeat.setOnClickListener(this);
        boolean shuffle = PreferencesUtils.getBooleanPreference("BOOLEAN_SHUFFLE",
                mContext,
                false);
        if (shuffle) {
            imgShuffle.setImageResource(R.drawable.ic_shuffle_on);
        }
        imgShuffle.setOnClickListener(this);

        // Time and date are formatted once, when the overlay is built, and are not refreshed
        // afterwards.
        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy");
        tvTime.setText(simpleTimeFormat.format(new Date(System.currentTimeMillis())));
        tvDate.setText(simpleDateFormat.format(new Date(System.currentTimeMillis())));

        // Needs mCurrentSong to be set; the screen-on case checks this before calling.
        tvSongName.setText(mCurrentSong.getTitle());
        tvSongArtist.setText(mCurrentSong.getArtist());
        // The cover image is the slide handle; onTouch removes the overlay after a horizontal
        // swipe on it.
        imgSong.setOnTouchListener(this);

        tvUnlock.setText(getString(R.string.slide_to_unlock));
        Picasso.with(this).load(Converter.getImageUri(this, Long.parseLong(mCurrentSong.getAlbumID())))
                .into(imgSong);
    }

    /**
     * Raw x coordinate at the last touch-down on the cover image.
     */
    private int xPos;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Log.e("TOUCH", motionEvent.getRawX() + "");

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xPos = (int) motionEvent.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                int newXpos = (int) motionEvent.getRawX();
                if (Math.abs(xPos - newXpos) > 20) {
                    mWindowManager.removeView(mSubView);
                }
                break;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_play_pause:
                if (mMediaPlayer.isPlaying()) {
                    imgPlayPause.setImageResource(R.drawable.ic_play);
                    setActionIntent("ACTION_PAUSE");
                } else {
                    imgPlayPause.setImageResource(R.drawable.ic_pause_white);
                    setActionIntent("ACTION_RESUME");
                }

                break;
            case R.id.img_next:
                setActionIntent("ACTION_NEXT");
                break;
            case R.id.img_prev:
                setActionIntent("ACTION_PREV");
                break;
            case R.id.img_repeat:
                // Flips the saved repeat flag and sends the new value; the receiver saves it, so
                // the next click reads the updated flag.
                boolean repeat = PreferencesUtils.getBooleanPreference("BOOLEAN_REPEAT",
                        mContext,
                        false);
                if (repeat) {
                    imgRepeat.setImageResource(R.drawable.ic_repeat_white);
                    repeat = false;
                } else {
                    imgRepeat.setImageResource(R.drawable.ic_repeat_one);
                    repeat = true;
                }
                Intent intentRepeat = new Intent("ACTION_CHANGE_REPEAT");
                intentRepeat.putExtra("BOOLEAN_REPEAT", repeat);
                sendBroadcast(intentRepeat);
                break;
            case R.id.img_shuffle:
                // Same as repeat: read the saved flag, flip it, update the icon and let the
                // receiver save it and reorder the queue.
                boolean shuffle = PreferencesUtils.getBooleanPreference("BOOLEAN_SHUFFLE",
                        mContext,
                        false);
                if (shuffle) {
                    imgShuffle.setImageResource(R.drawable.ic_shuffle);
                    shuffle = false;
                } else {
                    imgShuffle.setImageResource(R.drawable.ic_shuffle_on);
                    shuffle = true;
                }
                Intent intentSuffle = new Intent("ACTION_CHANGE_SHUFFLE");
                intentSuffle.putExtra("BOOLEAN_SHUFFLE", shuffle);
                sendBroadcast(intentSuffle);
                break;
        }
    }

    /**
     * Runs for time milliseconds and ticks once a second without doing anything; at the end it
     * pauses only if music is still playing. For example, 600000 pauses after ten minutes. A new
     * timer cancels the old one.
     */
    private void setSleepTimer(long time) {
        // A new timer replaces the previous one
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (mMediaPlayer.isPlaying()) {
                    pausePlayer();
                }
            }
        };
        countDownTimer.start();
    }
}
