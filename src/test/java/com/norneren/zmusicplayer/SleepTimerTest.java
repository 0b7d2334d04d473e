/*
 * Tests the sleep timer from the drawer's sleep item to a paused player. The dialog's hour, minute
 * and second pickers give a time that Start broadcasts as ACTION_SET_TIMER with VALUE_TIMER in
 * milliseconds, and Reset clears it. The tests then check three things: playback stops once that
 * time has passed, a later timer replaces an earlier one, and a timer that outlives its service
 * never touches the released player.
 */
package com.norneren.zmusicplayer;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.NumberPicker;

import com.norneren.zmusicplayer.services.MusicService;
import com.norneren.zmusicplayer.views.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SleepTimerTest extends AppHost {

    @Test
    public void drawerTimerSendsTheChosenTimeAndPausesWhenItRunsOut() {
        HomeActivity home = startHome();
        startService();
        broadcast(new Intent("ACTION_SEND_SONG_LIST").putExtra("SONG_ID", 1L));
        NavigationView drawer = (NavigationView) home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_sleep));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Every picker must be set through pick, which also runs the picker's change listener.
        pick(dialog, R.id.picker_minute, 1);
        pick(dialog, R.id.picker_second, 5);
        dialog.findViewById(R.id.btn_start).performClick();
        idle();
        // 1 minute and 5 seconds make 60000 + 5000 = 65000 ms.
        assertEquals(65000, lastBroadcast("ACTION_SET_TIMER").getLongExtra("VALUE_TIMER", 0));

        // After 64 of the 65 seconds the player must still be playing; 2 seconds more reach 66
        // seconds, past the deadline.
        advance(64000);
        assertTrue(player.isPlaying());
        advance(2000);
        assertFalse(player.isPlaying());
    }

    @Test
    public void resetBeforeStartSendsNoTime() {
        HomeActivity home = startHome();
        NavigationView drawer = (NavigationView) home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_sleep));
        Dialog dialog = ShadowDialog.getLatestDialog();
        pick(dialog, R.id.picker_hour, 2);
        dialog.findViewById(R.id.btn_reset).performClick();
        dialog.findViewById(R.id.btn_start).performClick();
        idle();
        // The default of -1 tells a missing extra apart from a sent time of zero.
        assertEquals(0, lastBroadcast("ACTION_SET_TIMER").getLongExtra("VALUE_TIMER", -1));
    }

    @Test
    public void aTimerOutlivingItsServiceIsCancelled() {
        MusicService service = play(1);
        broadcast(new Intent("ACTION_SET_TIMER").putExtra("VALUE_TIMER", 10000L));
        // A device's player, once released, refuses every call.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // The 10-second timer is still pending when the service is destroyed. Moving 11 seconds
        // ahead passes its deadline, and under ASSERT any call it made to the player would fail
        // the test.
        service.onDestroy();
        advance(11000);
    }

    @Test
    public void aNewTimerReplacesTheRunningOne() {
        play(1);
        broadcast(new Intent("ACTION_SET_TIMER").putExtra("VALUE_TIMER", 10000L));
        broadcast(new Intent("ACTION_SET_TIMER").putExtra("VALUE_TIMER", 60000L));

        // At 11 seconds the first 10-second timer would already have fired, so the player still
        // playing shows that it was replaced.
        advance(11000);
        assertTrue(player.isPlaying());
        // The total is now 61 seconds, just past the 60-second timer.
        advance(50000);
        assertFalse(player.isPlaying());
    }

    private static void pick(Dialog dialog, int id, int value) {
        NumberPicker picker = (NumberPicker) dialog.findViewById(id);
        picker.setValue(value);
        // NumberPicker.setValue does not call the change listener, so the test calls it through
        // the shadow with an old value of 0.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, value);
    }
}
