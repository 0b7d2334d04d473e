/*
 * Exercises HomeActivity: its tabs and mini player, shake-to-skip, how it behaves across
 * recreation and closing, the rate dialog on back, and the drawer's rate and share items. Most
 * tests start the home over the loaded library and the playback service, then read the player's
 * data source to see which song plays. Songs run in title order, so list rows and next and
 * previous move through 4, 1, 2, 3. The shake tests add an accelerometer to the sensor shadow
 * before the home starts.
 */
package com.norneren.zmusicplayer;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.norneren.zmusicplayer.device.DeviceMusic;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.views.HomeActivity;
import com.norneren.zmusicplayer.views.PlayActivity;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppHost {

    /**
     * Gives the resource id the image view's drawable was created from, which tells the play and
     * pause icons apart.
     */
    private static int iconOf(HomeActivity home, int id) {
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Child 1 of the song list is Blue Morning, song 1, which comes second in title order after
     * Amber Road; the assertion confirms that clicking it plays song 1.
     */
    private HomeActivity playFirstSongRow() {
        HomeActivity home = startHome();
        startService();
        ((RecyclerView) home.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        idle();
        assertEquals(source(1), shadowOf(player).getDataSource());
        return home;
    }

    @Test
    public void homeShowsTheFourLibraryTabsAndTheFirstSongInTheMiniPlayer() {
        HomeActivity home = startHome();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(text(tabs.getTabAt(i).getCustomView(), R.id.tv_tab_title));
        }
        assertEquals(Arrays.asList("Songs", "Playlists", "Albums", "Artists"), titles);
        // Before anything is played, the mini player shows the first song in title order, Amber
        // Road by The Quays.
        assertEquals("Amber Road", text(home.getWindow().getDecorView(), R.id.tv_song_name));
        assertEquals("The Quays", text(home.getWindow().getDecorView(), R.id.tv_song_artist));
    }

    @Test
    public void emptyLibraryHidesTheTabsAndLeavesTheMiniPlayerInert() {
        // Installing with no songs leaves the device empty.
        DeviceMusic.install();
        HomeActivity home = startHome();
        startService();
        assertEquals(View.GONE, home.findViewById(R.id.tab_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.view_pager).getVisibility());
        click(home, R.id.img_play_pause);
        click(home, R.id.img_next);
        click(home, R.id.layout_play);
        // With an empty library, none of these clicks sets a data source or starts an activity.
        assertNull(shadowOf(player).getDataSource());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void miniPlayerPausesResumesSkipsSeeksAndOpensThePlayer() {
        HomeActivity home = playFirstSongRow();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_pause_gray, iconOf(home, R.id.img_play_pause));

        // Play and pause swap the icon between ic_pause_gray and ic_play_gray; resuming keeps song
        // 1 instead of starting another.
        click(home, R.id.img_play_pause);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play_gray, iconOf(home, R.id.img_play_pause));
        click(home, R.id.img_play_pause);
        assertTrue(player.isPlaying());
        assertEquals(source(1), shadowOf(player).getDataSource());

        // Next goes to song 2 and the mini player's title follows; previous goes back to song 1.
        click(home, R.id.img_next);
        assertEquals(source(2), shadowOf(player).getDataSource());
        assertEquals("Harbour Lights", text(home.getWindow().getDecorView(), R.id.tv_song_name));
        click(home, R.id.img_prev);
        assertEquals(source(1), shadowOf(player).getDataSource());

        SeekBar bar = (SeekBar) home.findViewById(R.id.seek_bar);
        // The bar's listener is called with fromUser true, as a drag would call it. Progress 60000
        // becomes player position 60000, so the bar counts in the same unit as the player.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60000, true);
        idle();
        assertEquals(60000, player.getCurrentPosition());

        // Both the play area and the header open PlayActivity.
        for (int id : new int[]{R.id.layout_play, R.id.layout_header}) {
            click(home, id);
            assertEquals(PlayActivity.class.getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private void shake() {
        // Sends one accelerometer reading of 30 on each axis to the registered listeners;
        // getDefaultSensor finds a sensor only because playWithAccelerometer added one.
        SensorManager sensors = (SensorManager) context.getSystemService(SensorManager.class);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{30, 30, 30}).build());
        idle();
    }

    private HomeActivity playWithAccelerometer() {
        // The sensor is added before playFirstSongRow starts the home, so it already exists when
        // the home starts.
        SensorManager sensors = (SensorManager) context.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return playFirstSongRow();
    }

    @Test
    public void shakeWhilePlayingSkipsToTheNextSong() {
        playWithAccelerometer();
        shake();
        assertEquals(source(2), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void shakeIsIgnoredWhenOffOrPausedAndWithinHalfASecond() {
        HomeActivity home = playWithAccelerometer();
        // Three checks in turn: the shake preference off, playback paused, and a shake within half
        // a second of a counted one.
        PreferencesUtils.saveBooleanPreferences("BOOLEAN_SHAKING_CHANGE_SONG", false, context);
        shake();
        assertEquals(source(1), shadowOf(player).getDataSource());

        PreferencesUtils.saveBooleanPreferences("BOOLEAN_SHAKING_CHANGE_SONG", true, context);
        click(home, R.id.img_play_pause);
        shake();
        assertEquals(source(1), shadowOf(player).getDataSource());
        assertFalse(player.isPlaying());

        click(home, R.id.img_play_pause);
        // Each advance of 500 puts the next shake past the half-second window. The second shake
        // right after the first falls inside it, so song 1 moves only to 2, and the later shake
        // moves it to 3.
        advance(500);
        shake();
        shake();
        assertEquals(source(2), shadowOf(player).getDataSource());
        advance(500);
        shake();
        assertEquals(source(3), shadowOf(player).getDataSource());
    }

    @Test
    public void aHomeFinishedForAThemeChangeNoLongerSkipsOnAShake() {
        // After the first home finishes and a new one starts, one shake moves song 1 only to 2, so
        // the skip happens once and not once per home.
        playWithAccelerometer().finish();
        startHome();
        shake();
        assertEquals(source(2), shadowOf(player).getDataSource());
    }

    @Test
    public void aClosedHomeNoLongerListensPollsOrSkipsOnAShake() {
        playWithAccelerometer();
        // After closeAndCheckItLetGo, no receiver is left for the play, resume-fragment or
        // headset-plug broadcasts, and a shake leaves song 1 playing.
        closeAndCheckItLetGo(homeController);
        assertEquals(0, receivers("ACTION_PLAY_SONG") + receivers("ACTION_ON_RESUME_FRAGMENT")
                + receivers(Intent.ACTION_HEADSET_PLUG));
        shake();
        assertEquals(source(1), shadowOf(player).getDataSource());
    }

    @Test
    public void aHomeTurnedWhileItsLibraryLoadsTakesBroadcastsAndLetsTheOldLoadGo() {
        ((ViewPager) startHome().findViewById(R.id.view_pager)).setCurrentItem(3, false);
        idle();
        List<Runnable> loads = new ArrayList<>();
        // Library loads run through AsyncTask; sending them to this list keeps every load started
        // from here on queued and unrun.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        homeController.recreate();
        idle();
        // Both broadcasts reach the recreated home while its load is still queued. The tab then
        // sits at 0, and selecting tab 2 moves the pager to 2.
        broadcast(new Intent("ACTION_PLAY_SONG").putExtra("SONG_ID", 2L));
        broadcast(new Intent("ACTION_ON_RESUME_FRAGMENT"));
        TabLayout tabs = (TabLayout) homeController.get().findViewById(R.id.tab_layout);
        assertEquals(0, tabs.getSelectedTabPosition());
        tabs.getTabAt(2).select();
        idle();
        assertEquals(2, ((ViewPager) homeController.get().findViewById(R.id.view_pager)).getCurrentItem());

        // A second recreation leaves the first recreated home's load stale. Running every queued
        // load afterwards, old and new, still ends with the current home showing Amber Road.
        homeController.recreate();
        idle();
        for (Runnable load : loads) {
            load.run();
            idle();
        }
        assertEquals("Amber Road", text(homeController.get().getWindow().getDecorView(), R.id.tv_song_name));
    }

    @Test
    public void aHomeTurnedAfterTheDeviceLostItsSongsShowsNone() {
        startHome();
        // The device is emptied and the library reloaded, so the database holds no songs before
        // the recreation.
        DeviceMusic.install();
        loadLibrary();
        // The executor drops every load, so the recreated home never runs its own; it must still
        // show no rows instead of the songs the first home listed.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
        });
        homeController.recreate();
        idle();
        assertEquals(0, ((RecyclerView) homeController.get().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void backShowsRateDialogWhoseNeverIsRemembered() {
        HomeActivity home = startHome();
        // The first back press shows the rate dialog instead of finishing; Never stores
        // BOOLEAN_NEVER_RATE_APP and finishes the home.
        home.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertFalse(home.isFinishing());
        rate.findViewById(R.id.tv_never).performClick();
        assertTrue(PreferencesUtils.getBooleanPreference("BOOLEAN_NEVER_RATE_APP", context, false));
        assertTrue(home.isFinishing());

        // With that preference stored, back on a new home finishes at once, and the latest dialog
        // is not showing.
        HomeActivity again = startHome();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rateLaterFinishesWithoutRemembering() {
        HomeActivity home = startHome();
        home.onBackPressed();
        // Later finishes the home but leaves the never-rate preference unset.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_later).performClick();
        assertTrue(home.isFinishing());
        assertFalse(PreferencesUtils.getBooleanPreference("BOOLEAN_NEVER_RATE_APP", context, false));
    }

    @Test
    public void drawerRateOpensTheStoreAndShareSendsTheStoreLink() {
        HomeActivity home = startHome();
        NavigationView drawer = (NavigationView) home.findViewById(R.id.nav_view);
        // Rate starts a VIEW intent with the store's details address for the app's package; share
        // sends the same details path as plain text.
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_rate_app));
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.norneren.zmusicplayer", rate.getDataString());

        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_share_app));
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.norneren.zmusicplayer"));
    }
}
