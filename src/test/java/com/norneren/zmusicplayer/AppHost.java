package com.norneren.zmusicplayer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norneren.zmusicplayer.adapter.TabAdapter;
import com.norneren.zmusicplayer.device.DeviceMusic;
import com.norneren.zmusicplayer.services.MusicService;
import com.norneren.zmusicplayer.utils.GetDataMusic;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.views.HomeActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host the tests run the app in: a device holding four songs (titles in this order: Amber
 * Road 4, Blue Morning 1, Harbour Lights 2, Slow River 3), the app's background work run at once,
 * and helpers that start its parts as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    protected Context context;
    protected DeviceMusic device;
    /** The last MediaPlayer the app created, MusicService's once it runs. */
    protected MediaPlayer player;
    /** Drives the Home that startHome started, for a return to it from another screen. */
    protected ActivityController<HomeActivity> homeController;

    @Before
    public void setUpHost() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        device = DeviceMusic.install()
                .addSong(1, "Blue Morning", "Anna Lind", "First Light", 10, 185000, "Pop")
                .addSong(2, "Harbour Lights", "The Quays", "Tides", 20, 242000, "Rock")
                .addSong(3, "Slow River", "Anna Lind", "First Light", 10, 201000, "Pop")
                .addSong(4, "Amber Road", "The Quays", "Tides", 20, 199000, "");
    }

    /** Reads the device's library into the app's database, as Home does on every start. */
    protected void loadLibrary() {
        new GetDataMusic().getSongList(context);
    }

    /** Home after the introduction was passed once, with its library loaded. */
    protected HomeActivity startHome() {
        PreferencesUtils.saveBooleanPreferences("BOOLEAN_SHOW_INTRO", false, context);
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        idle();
        return home;
    }

    /**
     * Creates MusicService, which the host starts after Home's startService, and lists it among
     * the running services as the host's ActivityManager does.
     */
    protected MusicService startService() {
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, MusicService.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        idle();
        return service;
    }

    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    protected void broadcast(Intent intent) {
        context.sendBroadcast(intent);
        idle();
    }

    /** The media source of song id on the device. */
    protected static DataSource source(long id) {
        return DataSource.toDataSource(DeviceMusic.dataPath(id));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Selects Home's library tab index (0 songs, 1 playlists, 2 albums, 3 artists); returns its page. */
    protected static View showTab(HomeActivity home, int index) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        idle();
        return ((TabAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The item view at position in the list (R.id.recycler_view) under root. */
    protected static View row(View root, int position) {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The number of items in the list (R.id.recycler_view) under root. */
    protected static int rows(View root) {
        return ((RecyclerView) root.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The library loaded, MusicService running and song id played as the Songs tab sends it. */
    protected MusicService play(long id) {
        loadLibrary();
        MusicService service = startService();
        broadcast(new Intent("ACTION_SEND_SONG_LIST").putExtra("SONG_ID", id));
        return service;
    }

    /** The number of receivers registered for this action. */
    protected static int receivers(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size();
    }

    /** The number of broadcasts the app sent with this action. */
    protected static int broadcasts(String action) {
        int count = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Closes the one screen that controller drives, then checks that it listens to the service's
     * progress no more and has stopped asking for it.
     */
    protected static void closeAndCheckItLetGo(ActivityController<?> controller) {
        controller.pause().stop().destroy();
        idle();
        assertEquals(0, receivers("ACTION_SEND_PROGRESS"));
        int asked = broadcasts("ACTION_REQUEST_PROGRESS");
        advance(2000);
        assertEquals(asked, broadcasts("ACTION_REQUEST_PROGRESS"));
    }

    /** The last broadcast the app sent with this action, or null. */
    protected Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }
}
