/*
 * Runs the player's home screen: it applies the stored theme, binds the mini-player views, then
 * loads song data on a worker thread behind a spinner. When the load ends, it shows the library
 * fragment, registers broadcast receivers, starts a progress poll and shake detection, and
 * restores the last song from preferences. Talks to MusicService only through broadcasts with
 * string actions, in both directions, and starts the service in onStart if it isn't running. The
 * shared fields isPlaying and mCurrentSongId change from taps, service broadcasts and preference
 * reads, and updateControl redraws the mini-player from them. The drawer opens the equalizer,
 * settings, a sleep-timer dialog, rating and sharing, and back shows a rating prompt before
 * finishing.
 */
package com.norneren.zmusicplayer.views;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zer.android.newsdk.ZAndroidSDK;
import com.norneren.zmusicplayer.R;
import com.norneren.zmusicplayer.db.DatabaseManager;
import com.norneren.zmusicplayer.entities.Song;
import com.norneren.zmusicplayer.fragments.LibraryFragment;
import com.norneren.zmusicplayer.receiver.HeadsetAudioReceiver;
import com.norneren.zmusicplayer.sensor.ShakeListener;
import com.norneren.zmusicplayer.services.MusicService;
import com.norneren.zmusicplayer.utils.Ads;
import com.norneren.zmusicplayer.utils.Converter;
import com.norneren.zmusicplayer.utils.GetDataMusic;
import com.norneren.zmusicplayer.utils.Permission;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.utils.ThemeManager;

import java.lang.reflect.Field;

/**
 * Acts as its own listener for drawer items, for click events that reach onClick, and for value
 * changes of the sleep-timer pickers, so all three callbacks live in this class.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, NumberPicker.OnValueChangeListener {

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;

    /**
     * Theme index read from preferences in onCreate; the branches below handle 0 and 1, and any
     * other value leaves icons and colours as the layout set them.
     */
    private int mTheme;

    private ImageView imgSong, imgPausePlay, imgNext, imgPrev;

    private TextView tvSongName, tvSongArtist, tvCurrentTime, tvTotalTime;

    private SeekBar seekbar;

    /**
     * Local copy of the play state; flipped at once by play/pause taps, then overwritten by
     * service broadcasts and by the stored preference on resume.
     */
    private boolean isPlaying;

    private Context mContext;

    private ProgressDialog mDialog;

    private Vibrator vibrator;

    private ShakeListener mShakerSensor;

    /**
     * Sleep-timer parts in hours, minutes and seconds; they survive between openings of the timer
     * dialog because only the picker callback and reset change them.
     */
    private int valueHour, valueMinute, valueSecond;

    private Intent intentService;

    /**
     * Song shown in the mini-player; 0 until restored from preferences or set by a play broadcast.
     */
    private long mCurrentSongId = 0;

    /**
     * Storage read and write plus audio recording; onRequestPermissionsResult asks for all three
     * again while the permission helper reports a non-zero result.
     */
    private static final String[] PERMISSION = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    private GetDataMusic dataMusic;

    /**
     * Gates the restore in onResume; starts true and is set true again after each load.
     */
    private boolean mCheckData = true;

    private RelativeLayout layoutAds;

    /**
     * Kept so onDestroy can cancel the load.
     */
    private AsyncTask<Object, Void, Void> mLoadTask;

    /**
     * Service-state receiver and headset receiver; both are registered together in
     * receiverDataFromservice, so onDestroy checks only the first for null.
     */
    private BroadcastReceiver receiver, receiverHeadset;

    /**
     * Built with the activity on the main thread, so posted runnables run on the UI thread; it
     * drives the progress poll and is cleared in onDestroy.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be read and set before setContentView, or the layout inflates with the
        // default theme; with nothing stored, theme 0 is used.
        mTheme = PreferencesUtils.getIntPreference("INT_THEME_APP", getApplicationContext(), 0);
        setTheme(ThemeManager.getThemeActivity(mTheme));
        setContentView(ThemeManager.getThemeHome(mTheme));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Applies a theme chosen by the stored index to the toolbar's context before the toolbar
        // becomes the action bar.
        toolbar.getContext().setTheme(ThemeManager.getColorArrowBack(mTheme));
        setSupportActionBar(toolbar);
        mContext = HomeActivity.this;

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation button; syncState sets its icon
        // to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Display display = getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        // getRealSize gives the full display size in pixels, system bars included, and both values
        // are stored for other screens to read.
        display.getRealSize(outPoint);
        PreferencesUtils.saveIntPreferences("INT_REAL_WIDTH", outPoint.x, HomeActivity.this);
        PreferencesUtils.saveIntPreferences("INT_REAL_HEIGHT", outPoint.y, HomeActivity.this);
        dataMusic = new GetDataMusic();

        // mappingControl must run before getDataMusic, since the load's completion calls
        // updateControl, which writes to the views found there.
        mappingControl();
        getDataMusic();

        layoutAds = (RelativeLayout) findViewById(R.id.layout_ads);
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

        ZAndroidSDK.init(this);
    }

    private void getDataMusic() {
        // The spinner can't be cancelled, so the screen stays blocked until the load ends; it is
        // dismissed in onPostExecute, or in onDestroy if the screen goes first.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getString(R.string.loading));
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setCancelable(false);

        mDialog.show();
        mLoadTask = new AsyncTask<Object, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Object... objects) {
                // Only song loading runs on the worker thread; all view work waits for
                // onPostExecute on the UI thread.
                dataMusic.getSongList(HomeActivity.this);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The UI thread then shows the fragment, registers receivers, starts the poll and
                // sets up shake detection, in that order.
                attachFragment();
                receiverDataFromservice();
                requestCurrentTime();
                createShakSensor();
                mCheckData = true;

                mDialog.dismiss();
                // The last song is restored only when the list has songs; with no stored SONG_ID
                // the first song's id is the default, so a fresh install shows song one paused at
                // position 0.
                if (DatabaseManager.INSTANCE.getSongList().size() != 0) {
                    mCurrentSongId = PreferencesUtils.getLongPreference("SONG_ID", HomeActivity.this, DatabaseManager.INSTANCE.getSongList().get(0).getId());
                    isPlaying = PreferencesUtils.getBooleanPreference("BOOLEAN_PLAYING", HomeActivity.this, false);
                    updateControl();
                }
            }
        }.execute(null, null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on each return to the screen, including the first start before the load ends, when
        // the list may still be empty and the block is skipped. Any exception from the restore or
        // redraw is swallowed and the controls stay as they were.
        if (mCheckData) {
            if (DatabaseManager.INSTANCE.getSongList().size() != 0) {
                try {
                    mCurrentSongId = PreferencesUtils.getLongPreference("SONG_ID", HomeActivity.this, DatabaseManager.INSTANCE.getSongList().get(0).getId());
                    isPlaying = PreferencesUtils.getBooleanPreference("BOOLEAN_PLAYING", HomeActivity.this, false);
                    updateControl();
                } catch (Exception e) {
                }
            }
        }
    }

    private void mappingControl() {
        imgSong = (ImageView) findViewById(R.id.img_song);
        tvSongName = (TextView) findViewById(R.id.tv_song_name);
        tvSongArtist = (TextView) findViewById(R.id.tv_song_artist);
        imgPausePlay = (ImageView) findViewById(R.id.img_play_pause);
        imgNext = (ImageView) findViewById(R.id.img_next);
        imgPrev = (ImageView) findViewById(R.id.img_prev);
        seekbar = (SeekBar) findViewById(R.id.seek_bar);
        // Dragging the bar sends the new position in the same unit as the song time used for its
        // maximum.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are sent to the service; progress set from code by the progress
                // receiver has fromUser false and would otherwise echo back as a seek.
                if (fromUser) {
                    Intent intent = new Intent("ACTION_SEEK_PROGRESS");
                    intent.putExtra("SONG_SEEK_VALUE", progress);
                    HomeActivity.this.sendBroadcast(intent);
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
        // Colours are set only after every view it touches has been found.
        changeTheme(mTheme);
    }

    private void updateControl() {

        Log.e("SONGID", mCurrentSongId + "");

        // Falls back to the first song when the id isn't in the database, so a stored id of a
        // removed song still shows something; the list must be non-empty, since get(0) on an empty
        // list throws.
        Song model = DatabaseManager.INSTANCE.getSongById(mCurrentSongId);

        if (model == null)
            model = DatabaseManager.INSTANCE.getSongList().get(0);

        Log.e("CURRENT_SONG_HOME", model == null ? "isNull" : "not null");
        Log.e("SONGID", mCurrentSongId + "");
        tvSongName.setText(model.getTitle());
        tvSongArtist.setText(model.getArtist());

        // The album id is kept as a string and parsed to a long; non-numeric text throws
        // NumberFormatException. Picasso loads the art asynchronously, scales it to 200 by 200 and
        // shows the theme's default image on failure.
        Uri albumArt = Converter.getImageUri(HomeActivity.this, Long.parseLong(model.getAlbumID()));
        Picasso.with(HomeActivity.this).load(albumArt)
                .error(ThemeManager.getImageSong(mTheme))
                .resize(200, 200)
                .into(imgSong);

        // The button shows the opposite action: a pause icon while playing, a play icon while
        // paused.
        if (isPlaying) {
            if (mTheme == 0) {
                imgPausePlay.setImageResource(R.drawable.ic_pause_gray);
            } else {
                if (mTheme == 1) {
                    imgPausePlay.setImageResource(R.drawable.ic_pause_white);
                }
            }
        } else {
            if (mTheme == 0) {
                imgPausePlay.setImageResource(R.drawable.ic_play_gray);
            } else {
                if (mTheme == 1) {
                    imgPausePlay.setImageResource(R.drawable.ic_play);
                }
            }
        }

        // The total comes from the song's time and the current label from the last stored
        // position, default 0. The bar's range is 0 to the song time, so with a time of 180000 and
        // a stored 60000 the thumb sits a third of the way along.
        tvTotalTime.setText(Converter.convertMilliseconds(model.getTime()));
        tvCurrentTime.setText(Converter.convertMilliseconds(PreferencesUtils.getIntPreference("SONG_CURRENT_VALUE", HomeActivity.this, 0)));
        seekbar.setMax(model.getTime());
        seekbar.setProgress(PreferencesUtils.getIntPreference("SONG_CURRENT_VALUE", HomeActivity.this, 0));

        Log.e("ISPLAYING", isPlaying + " " + Permission.checkServiceRunning(MusicService.class, HomeActivity.this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so a service that stopped while the
        // screen was away is started again.
        if (!Permission.checkServiceRunning(MusicService.class, this)) {
            startMusicService();
        }
    }

    @Override
    protected void onDestroy() {
        // A load still running finishes without touching this screen; what the finished load set
        // up goes with it.
        mLoadTask.cancel(false);
        // The spinner may already be dismissed; dismissing a dialog that isn't showing does
        // nothing.
        mDialog.dismiss();
        if (receiver != null) {
            unregisterReceiver(receiver);
            unregisterReceiver(receiverHeadset);
        }
        // A null token removes every pending callback, which ends the progress poll.
        handler.removeCallbacksAndMessages(null);
        // The shake listener exists only once a load has finished, hence the null check before it
        // is unregistered from the sensor service.
        if (mShakerSensor != null) {
            ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(mShakerSensor);
        }
        super.onDestroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                // A non-zero result asks for all permissions again, so the prompt repeats until
                // the helper reports zero; then a fresh load starts.
                if (Permission.checkPermission(PERMISSION, this) != 0) {
                    requestPermissions(PERMISSION, REQUEST_CODE_PERMISSION);
                } else
                    getDataMusic();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void attachFragment() {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        // replace, not add, so a repeated load still leaves a single library fragment in the
        // container.
        fm.replace(R.id.fragment_content, new LibraryFragment());
        fm.commit();
    }

    private void startMusicService() {
        Intent intent = new Intent(HomeActivity.this, MusicService.class);
        startService(intent);
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and does nothing else.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // The prompt shows unless the user picked never; a Dialog is cancelable by default, so
            // back on the prompt closes it and keeps the screen open.
            if (!PreferencesUtils.getBooleanPreference("BOOLEAN_NEVER_RATE_APP", this, false)) {
                final Dialog rateDialog = new Dialog(this);
                rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (mTheme == 0)
                    rateDialog.setContentView(R.layout.dialog_rate_app);
                else if (mTheme == 1)
                    rateDialog.setContentView(R.layout.dialog_rate_light);
                // Rating opens the store, then closes the prompt and finishes the screen.
                rateDialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // NO_HISTORY keeps the store page off the back stack, and NEW_DOCUMENT
                        // with MULTIPLE_TASK opens it in a task of its own.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        // When no app handles the market scheme, startActivity throws
                        // ActivityNotFoundException and the store's web page opens in a browser
                        // instead.
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        rateDialog.dismiss();
                        finishApp();
                    }
                });

                rateDialog.findViewById(R.id.tv_later).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Later finishes without storing anything, so the prompt returns on the
                        // next back press of a later session.
                        finishApp();
                    }
                });

                rateDialog.findViewById(R.id.tv_never).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stored before finishing, so every later back press skips the prompt and
                        // finishes at once.
                        PreferencesUtils.saveBooleanPreferences("BOOLEAN_NEVER_RATE_APP", true, HomeActivity.this);
                        finishApp();
                    }
                });
                rateDialog.show();
            } else finishApp();
        }
    }

    private void finishApp() {
        HomeActivity.this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The settings action is consumed with no effect here.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The library is already on screen, so this item only closes the drawer below.
        if (id == R.id.nav_library) {

        } else if (id == R.id.nav_equalizer) {
            Intent intent = new Intent(HomeActivity.this, EqualizerActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_sleep) {
            // A new timer dialog is built on each selection, with a layout chosen by theme.
            final Dialog dialogTimer = new Dialog(HomeActivity.this);
            dialogTimer.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogTimer.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (mTheme == 0)
                dialogTimer.setContentView(R.layout.dialog_set_timer);
            else if (mTheme == 1)
                dialogTimer.setContentView(R.layout.dialog_set_timer_light);
            dialogTimer.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final NumberPicker pickerHour = (NumberPicker) dialogTimer.findViewById(R.id.picker_hour);
            final NumberPicker pickerMinute = (NumberPicker) dialogTimer.findViewById(R.id.picker_minute);
            final NumberPicker pickerSecond = (NumberPicker) dialogTimer.findViewById(R.id.picker_second);
            // Ranges are 0 to 23 hours and 0 to 59 minutes and seconds, starting from a default
            // minimum of 0; wrapping lets a scroll past the end loop round.
            pickerHour.setMaxValue(23);
            pickerHour.setWrapSelectorWheel(true);
            setNumberPickerTextColor(pickerHour, ThemeManager.getColorTextNumberPicker(mTheme));

            pickerMinute.setMaxValue(59);
            pickerMinute.setWrapSelectorWheel(true);
            setNumberPickerTextColor(pickerMinute, ThemeManager.getColorTextNumberPicker(mTheme));

            pickerSecond.setMaxValue(59);
            pickerSecond.setWrapSelectorWheel(true);
            setNumberPickerTextColor(pickerSecond, ThemeManager.getColorTextNumberPicker(mTheme));

            // This activity's onValueChange stores each picker's value in the matching field.
            pickerHour.setOnValueChangedListener(this);
            pickerMinute.setOnValueChangedListener(this);
            pickerSecond.setOnValueChangedListener(this);

            Button btnReset = (Button) dialogTimer.findViewById(R.id.btn_reset);
            Button btnStart = (Button) dialogTimer.findViewById(R.id.btn_start);
            btnStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Total in seconds from the three picker fields, then scaled to milliseconds;
                    // 1 h 2 min 3 s gives 3723 seconds and 3723000 ms. The fields change only
                    // through onValueChange and reset, so a picker the user never touched still
                    // counts with its last stored value.
                    long value = valueHour * 3600 + valueMinute * 60 + valueSecond;
                    value = value * 1000;
                    Intent intent = new Intent("ACTION_SET_TIMER");
                    intent.putExtra("VALUE_TIMER", value);
                    // The timer in milliseconds is broadcast under ACTION_SET_TIMER; the dialog
                    // then closes through cancel.
                    HomeActivity.this.sendBroadcast(intent);
                    dialogTimer.cancel();
                }
            });

            btnReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setValue from code doesn't call the value change listener, so the stored
                    // fields are cleared here too.
                    pickerHour.setValue(0);
                    pickerMinute.setValue(0);
                    pickerSecond.setValue(0);
                    valueHour = valueMinute = valueSecond = 0;
                }
            });
            dialogTimer.show();

        } else if (id == R.id.nav_settings) {
            Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_rate_app) {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }

        } else if (id == R.id.nav_share_app) {
            // Shares the store link as plain text; the system offers the apps that accept
            // ACTION_SEND.
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + this.getPackageName());
            sharingIntent.setType("text/plain");
            startActivity(sharingIntent);

        }

        // Every item ends by closing the drawer, and returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu stays empty.
        return true;
    }

    /**
     * Colours a picker's numbers: the private wheel paint draws the rows above and below, and the
     * EditText child draws the centre value, so both are set before invalidate redraws it.
     */
    public boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    // The field is looked up on the picker's runtime class, so a subclass that
                    // doesn't declare it raises NoSuchFieldException, which is swallowed and the
                    // loop goes on.
                    Field selectorWheelPaintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    numberPicker.invalidate();
                    return true;
                } catch (NoSuchFieldException e) {
                } catch (IllegalAccessException e) {
                } catch (IllegalArgumentException e) {
                }
            }
        }
        // Reached when there is no EditText child or the paint field couldn't be read, leaving the
        // default colours.
        return false;
    }

    private void receiverDataFromservice() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_CHANGE_PLAY_PAUSE");
        filter.addAction("ACTION_PLAY_SONG");
        filter.addAction("ACTION_SEND_PROGRESS");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter admits only the three actions, so each broadcast hits one case.
                String action = intent.getAction();
                switch (action) {
                    // A new song carries both its id and the play state, then the whole
                    // mini-player is redrawn.
                    case "ACTION_PLAY_SONG":
                        isPlaying = intent.getBooleanExtra("BOOLEAN_PLAYING", false);
                        mCurrentSongId = intent.getLongExtra("SONG_ID", 0);
                        updateControl();
                        break;
                    // Only the play state changes; the song id is kept and the icon redrawn.
                    case "ACTION_CHANGE_PLAY_PAUSE":
                        isPlaying = intent.getBooleanExtra("BOOLEAN_PLAYING", false);
                        updateControl();
                        break;
                    // Progress updates skip the database lookup and touch just the bar and time
                    // label; the poll asks for them twice a second.
                    case "ACTION_SEND_PROGRESS":
                        int value = intent.getIntExtra("SONG_CURRENT_VALUE", 0);
                        seekbar.setProgress(value);
                        tvCurrentTime.setText(Converter.convertMilliseconds(value));
                        break;
                }
            }
        };
        // Registered once after the load finishes, and released in onDestroy; a second load after
        // the permission result registers both receivers again.
        registerReceiver(receiver, filter);

        IntentFilter filterHeadset = new IntentFilter();
        // Headset plug and unplug broadcasts go to HeadsetAudioReceiver while this screen exists.
        filterHeadset.addAction(Intent.ACTION_HEADSET_PLUG);

        receiverHeadset = new HeadsetAudioReceiver();
        registerReceiver(receiverHeadset, filterHeadset);
    }

    private void requestCurrentTime() {
        // Called from onPostExecute, already on the UI thread, so the first request goes out at
        // once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("ACTION_REQUEST_PROGRESS");
                HomeActivity.this.sendBroadcast(intent);
                // Reposts itself every 500 ms on the UI thread until onDestroy, so the service is
                // asked for progress twice a second. Each call to this method starts another such
                // loop.
                handler.postDelayed(this, 500);

            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clicks do nothing while there are no songs.
        if (DatabaseManager.INSTANCE.getSongList().size() != 0)
            switch (id) {
                case R.id.img_play_pause:
                    // The local flag flips at once without waiting for the service: playing sends
                    // ACTION_PAUSE and sets false. The icon changes only when the service's next
                    // broadcast calls updateControl.
                    if (isPlaying) {
                        setActionIntent("ACTION_PAUSE");
                        Log.e("BTPAUSE", "" + isPlaying);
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
                // Both the header and the player area open the full player screen.
                case R.id.layout_header:
                case R.id.layout_play:
                    Intent intent = new Intent(HomeActivity.this, PlayActivity.class);
                    startActivity(intent);
                    break;
            }
    }

    /**
     * Turns a command name into a broadcast of the same action; an unknown name sends nothing and
     * leaves intentService as it was. The pause intent also carries the extra AHIHI with the value
     * HOMEACTIVITY.
     */
    public void setActionIntent(String value) {
        switch (value) {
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
                intentService.putExtra("AHIHI", "HOMEACTIVITY");
                sendBroadcast(intentService);
                break;
            case "ACTION_RESUME":
                intentService = new Intent("ACTION_RESUME");
                sendBroadcast(intentService);
                break;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Only hands the call to the superclass.
        super.startActivityForResult(intent, requestCode);

    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        // Picker ids decide which field takes the new value.
        switch (numberPicker.getId()) {
            case R.id.picker_hour:
                valueHour = newVal;
                break;
            case R.id.picker_minute:
                valueMinute = newVal;
                break;
            case R.id.picker_second:
                valueSecond = newVal;
                break;
        }
    }

    /**
     * Theme 0 uses the normal text colour and gray arrows, theme 1 white text and plain arrows;
     * any other value changes nothing.
     */
    private void changeTheme(int theme) {
        if (theme == 0) {
            tvSongName.setTextColor(getResources().getColor(R.color.colorNormal));
            tvSongArtist.setTextColor(getResources().getColor(R.color.colorNormal));
            tvCurrentTime.setTextColor(getResources().getColor(R.color.colorNormal));
            tvTotalTime.setTextColor(getResources().getColor(R.color.colorNormal));
            imgNext.setImageResource(R.drawable.ic_next_gray);
            imgPrev.setImageResource(R.drawable.ic_previous_gray);
        } else {
            if (theme == 1) {
                tvSongName.setTextColor(getResources().getColor(R.color.colorWhite));
                tvSongArtist.setTextColor(getResources().getColor(R.color.colorWhite));
                tvCurrentTime.setTextColor(getResources().getColor(R.color.colorWhite));
                tvTotalTime.setTextColor(getResources().getColor(R.color.colorWhite));
                imgNext.setImageResource(R.drawable.ic_next);
                imgPrev.setImageResource(R.drawable.ic_previous);
            }
        }
    }

    private void createShakSensor() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Built with this activity; onDestroy unregisters it from the sensor service.
        mShakerSensor = new ShakeListener(this);
        mShakerSensor.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                // Reads the stored play flag rather than isPlaying; the shake setting defaults to
                // on and the play flag to off, so shaking does nothing until a playing state has
                // been stored.
                if (PreferencesUtils.getBooleanPreference("BOOLEAN_SHAKING_CHANGE_SONG", mContext, true))
                    if (PreferencesUtils.getBooleanPreference("BOOLEAN_PLAYING", HomeActivity.this, false)) {
                        // A 100 ms vibration confirms the shake, then the same ACTION_NEXT
                        // broadcast as the next button goes out.
                        vibrator.vibrate(100);
                        Intent intent = new Intent("ACTION_NEXT");
                        mContext.sendBroadcast(intent);
                    }
            }
        });
    }
}
