/*
 * Tests the now-playing screen against a running service. Each test starts a song, opens
 * PlayActivity without an intent, and checks labels, button icons, the cover-flow pager, the
 * volume popup and the visualizer mode. Effects are read from the shadow player, the stored
 * preferences and AudioManager. The pager's page index is the song's position in the play list, so
 * setting a page and calling idle() plays that song. INT_VIEW_PLAY chooses the mode: the cover
 * flow by default, the circle visualizer at 2.
 */
package com.norneren.zmusicplayer;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.views.EqualizerActivity;
import com.norneren.zmusicplayer.views.PlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import me.crosswall.lib.coverflow.core.PagerContainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayActivityTest extends AppHost {

    @Test
    public void showsThePlayingSongAndItsButtonsDriveTheService() {
        play(2);
        PlayActivity activity = start(PlayActivity.class, null);
        assertEquals("Harbour Lights", text(activity, R.id.tv_song_name));
        assertEquals("The Quays", text(activity, R.id.tv_song_artist));
        // The song's total length is shown as minutes and seconds.
        assertEquals("4:02", text(activity, R.id.tv_total_time));

        click(activity, R.id.img_play_pause);
        assertFalse(player.isPlaying());
        // The same button pauses and then resumes. The data source stays on song 2, so resuming
        // does not load a different song.
        click(activity, R.id.img_play_pause);
        assertTrue(player.isPlaying());
        assertEquals(source(2), shadowOf(player).getDataSource());

        click(activity, R.id.img_next);
        assertEquals(source(3), shadowOf(player).getDataSource());
        // The song name changes after Next, so the screen follows the service's current song, not
        // only the one playing when it opened.
        assertEquals("Slow River", text(activity, R.id.tv_song_name));
        click(activity, R.id.img_prev);
        assertEquals(source(2), shadowOf(player).getDataSource());
    }

    @Test
    public void repeatAndShuffleFlipTheirIconsAndTheServiceSetting() {
        play(2);
        PlayActivity activity = start(PlayActivity.class, null);

        click(activity, R.id.img_repeat);
        // icon compares the resource the displayed drawable was created from, so this checks which
        // icon is showing, not just that one is set.
        assertEquals(R.drawable.ic_repeat_one, icon(activity, R.id.img_repeat));
        assertTrue(PreferencesUtils.getBooleanPreference("BOOLEAN_REPEAT", context, false));
        click(activity, R.id.img_repeat);
        assertEquals(R.drawable.ic_repeat, icon(activity, R.id.img_repeat));
        assertFalse(PreferencesUtils.getBooleanPreference("BOOLEAN_REPEAT", context, true));

        click(activity, R.id.img_shuffle);
        assertEquals(R.drawable.ic_shuffle_on, icon(activity, R.id.img_shuffle));
        assertTrue(PreferencesUtils.getBooleanPreference("BOOLEAN_SHUFFLE", context, false));
        click(activity, R.id.img_shuffle);
        assertEquals(R.drawable.ic_shuffle, icon(activity, R.id.img_shuffle));
        assertFalse(PreferencesUtils.getBooleanPreference("BOOLEAN_SHUFFLE", context, true));
    }

    @Test
    public void swipingTheCoverFlowChangesSong() {
        play(2);
        PlayActivity activity = start(PlayActivity.class, null);
        PagerContainer pager = (PagerContainer) activity.findViewById(R.id.pager_container);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.circle_visualizer).getVisibility());
        // With the list running 4, 1, 2, 3, song 2 sits at index 2 and song 3 at index 3, which
        // the page changes below rely on.
        assertEquals(2, pager.getViewPager().getCurrentItem());

        pager.getViewPager().setCurrentItem(3);
        // idle() lets the page change reach the service before the source is checked.
        idle();
        assertEquals(source(3), shadowOf(player).getDataSource());
        pager.getViewPager().setCurrentItem(2);
        idle();
        assertEquals(source(2), shadowOf(player).getDataSource());
    }

    @Test
    public void theCoverFlowHoldsTheListBeingPlayed() {
        loadLibrary();
        startService();
        // Sending the album "First Light" with song 3 makes the play list that album alone. The
        // pager therefore holds two songs, with 3 at index 1 and 1 at index 0.
        broadcast(new Intent("ACTION_SEND_SONG_ALBUM").putExtra("ALBUM_NAME", "First Light").putExtra("SONG_ID", 3L));
        PlayActivity activity = start(PlayActivity.class, null);
        PagerContainer pager = (PagerContainer) activity.findViewById(R.id.pager_container);
        assertEquals(2, pager.getViewPager().getAdapter().getCount());
        assertEquals(1, pager.getViewPager().getCurrentItem());

        pager.getViewPager().setCurrentItem(0);
        idle();
        assertEquals(source(1), shadowOf(player).getDataSource());
    }

    @Test
    public void aClosedPlayerStopsPolling() {
        play(2);
        // The screen is built through buildActivity so that its controller can be handed on and
        // closed there.
        closeAndCheckItLetGo(Robolectric.buildActivity(PlayActivity.class).setup());
    }

    @Test
    public void volumePopupSetsTheMusicVolume() {
        play(2);
        PlayActivity activity = start(PlayActivity.class, null);

        click(activity, R.id.img_volume);
        // The popup is looked up as the latest popup window known to the application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        SeekBar volume = (SeekBar) popup.getContentView().findViewById(R.id.seek_bar_volume);
        // The seek bar's progress sets STREAM_MUSIC directly: progress 4 gives volume 4.
        volume.setProgress(4);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void visualizerModeShowsTheCircleAndTheMenuOpensTheEqualizer() {
        // The mode is saved before the screen starts so the activity reads it while it is being
        // built.
        PreferencesUtils.saveIntPreferences("INT_VIEW_PLAY", 2, context);
        play(2);
        PlayActivity activity = start(PlayActivity.class, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.circle_visualizer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_visualizer_song).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pager_container).getVisibility());

        MenuItem equalizer = shadowOf(activity).getOptionsMenu().findItem(R.id.action_equalizer);
        // The item is selected straight from the shadow's options menu, with no toolbar click.
        activity.onOptionsItemSelected(equalizer);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EqualizerActivity.class.getName(), started.getComponent().getClassName());
        // After it starts the equalizer, the activity leaves the circle visualizer disabled.
        assertFalse(activity.circleVisualizer.isEnabled());
    }

    private static int icon(PlayActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
