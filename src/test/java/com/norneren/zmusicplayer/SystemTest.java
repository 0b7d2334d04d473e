/*
 * Tests how playback reacts to things outside the main screen. It covers headset plug broadcasts,
 * the home-screen widget built through Robolectric's widget manager, and the lock-screen view the
 * service adds to its window manager on screen-on. Showing that view needs three things: the
 * overlay permission, the BOOLEAN_LOCK_SCREEN preference and a known song. A last test checks that
 * SHOW_LOCK_SCREEN goes out only while the BOOLEAN_PLAYING preference is true. The private helpers
 * send headset states, read the service's overlay views, fake touches and read which resource an
 * icon came from.
 */
package com.norneren.zmusicplayer;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.norneren.zmusicplayer.device.DeviceMusic;
import com.norneren.zmusicplayer.services.MusicService;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.widget.WidgetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SystemTest extends AppHost {

    @Test
    public void headsetUnplugAfterAPlugPausesAndAPlugResumes() {
        startHome();
        startService();
        broadcast(new Intent("ACTION_SEND_SONG_LIST").putExtra("SONG_ID", 1L));

        // An unplug (state 0) before any plug must not pause; only an unplug that follows a plug
        // (state 1) does.
        headset(0);
        assertTrue(player.isPlaying());
        headset(1);
        headset(0);
        assertFalse(player.isPlaying());
        headset(1);
        // Plugging in again resumes the same song.
        assertTrue(player.isPlaying());
        assertEquals(source(1), shadowOf(player).getDataSource());
    }

    @Test
    public void widgetShowsTheSavedSongAndItsNextButtonReachesTheService() {
        play(2);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(WidgetActivity.class, R.layout.widget_player);
        View widget = widgets.getViewFor(id);
        assertEquals("Harbour Lights", text(widget, R.id.tv_song_name));
        // The pause icon shows that the widget sees playback running.
        assertEquals(R.drawable.ic_pause_white, icon(widget, R.id.img_play_pause));

        widget.findViewById(R.id.img_next).performClick();
        idle();
        // Next must move the player from source(2) to source(3).
        assertEquals(source(3), shadowOf(player).getDataSource());
    }

    @Test
    public void widgetStartsTheServiceWhenItIsNotRunning() {
        loadLibrary();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        View widget = widgets.getViewFor(widgets.createWidget(WidgetActivity.class, R.layout.widget_player));
        // With no service running, the widget offers the play icon.
        assertEquals(R.drawable.ic_play, icon(widget, R.id.img_play_pause));

        widget.findViewById(R.id.img_play_pause).performClick();
        idle();
        // Robolectric only records service starts. The test therefore builds the service from the
        // first recorded intent with startId 1.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
        MusicService service = Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1).get();
        // Each later recorded start is passed to onStartCommand with startIds 2, 3 and on, until
        // none are left.
        for (int id = 2; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; id++) {
            service.onStartCommand(started, 0, id);
        }
        idle();
        assertEquals(source(4), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void screenOnShowsTheLockScreenPlayerAndASwipeDismissesIt() {
        // The overlay permission is granted so the lock-screen view may be added.
        ShadowSettings.setCanDrawOverlays(true);
        MusicService service = play(2);
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        List<View> views = lockViews(service);
        assertEquals(1, views.size());
        assertEquals("Harbour Lights", text(views.get(0), R.id.tv_song_name));

        View cover = views.get(0).findViewById(R.id.img_song);
        touch(cover, MotionEvent.ACTION_DOWN, 10);
        // Down at x 10 and up at x 200 is a 190-pixel sideways swipe, which must remove the view.
        touch(cover, MotionEvent.ACTION_UP, 200);
        assertTrue(lockViews(service).isEmpty());
    }

    @Test
    public void lockScreenNeedsTheSettingAndThePermissionAndShowsTheSavedSongAfterARestart() {
        loadLibrary();
        // The song id is saved before the service starts, so the view must show that saved song,
        // "Slow River".
        PreferencesUtils.saveLongPreferences("SONG_ID", 3, context);
        MusicService service = startService();
        ShadowSettings.setCanDrawOverlays(false);
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Without the overlay permission, screen-on adds no view.
        assertTrue(lockViews(service).isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        PreferencesUtils.saveBooleanPreferences("BOOLEAN_LOCK_SCREEN", false, context);
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // With the permission but the preference off, there is still no view.
        assertTrue(lockViews(service).isEmpty());

        PreferencesUtils.saveBooleanPreferences("BOOLEAN_LOCK_SCREEN", true, context);
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals("Slow River", text(lockViews(service).get(0), R.id.tv_song_name));
    }

    @Test
    public void withNoSongTheScreenOnShowsNoLockScreen() {
        DeviceMusic.install();
        ShadowSettings.setCanDrawOverlays(true);
        loadLibrary();
        MusicService service = startService();
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // With no song known to the service, screen-on must add no view.
        assertTrue(lockViews(service).isEmpty());
    }

    @Test
    public void phoneUnlockReceiverAsksForTheLockScreenOnlyWhilePlaying() {
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Until BOOLEAN_PLAYING is saved as true, screen-on sends no SHOW_LOCK_SCREEN.
        assertNull(lastBroadcast("SHOW_LOCK_SCREEN"));
        PreferencesUtils.saveBooleanPreferences("BOOLEAN_PLAYING", true, context);
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertNotNull(lastBroadcast("SHOW_LOCK_SCREEN"));
    }

    private void headset(int state) {
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
    }

    private static List<View> lockViews(MusicService service) {
        // The overlay views are read from the shadow of the service's own window manager.
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are the same, y stays at 10 and the meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    private static int icon(View root, int id) {
        // Returns the resource id the drawable was created from, so tests compare icons by
        // R.drawable id.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
