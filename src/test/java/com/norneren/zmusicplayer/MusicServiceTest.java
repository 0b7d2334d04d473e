/*
 * Exercises the playback service through broadcasts. play(n) starts song n, and tests then send
 * action intents such as ACTION_NEXT, ACTION_PREV, ACTION_CHANGE_SHUFFLE, ACTION_CHANGE_REPEAT,
 * ACTION_PAUSE and ACTION_REQUEST_PROGRESS. Results are read from the shadow player's data source
 * and from the preferences the service writes. With the fixture library unshuffled, the tests
 * expect the play list to run 4, 1, 2, 3: Next from 2 plays 3, Next from 3 wraps to 4, and
 * completion of 1 moves on to 2.
 */
package com.norneren.zmusicplayer;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norneren.zmusicplayer.device.DeviceMusic;
import com.norneren.zmusicplayer.entities.Song;
import com.norneren.zmusicplayer.services.MusicService;
import com.norneren.zmusicplayer.utils.PreferencesUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MusicServiceTest extends AppHost {

    @Test
    public void songListBroadcastPlaysTheSongSavesStateAndPostsItsNotification() {
        MusicService service = play(2);

        assertEquals(source(2), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        // Each default is the opposite of the expected value, so the assertion passes only if the
        // service saved the value.
        assertEquals(2, PreferencesUtils.getLongPreference("SONG_ID", context, 0));
        assertTrue(PreferencesUtils.getBooleanPreference("BOOLEAN_PLAYING", context, false));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The notification's RemoteViews are inflated against the test context so the layout can
        // be read and clicked like an ordinary view. idle() then lets the click's broadcast reach
        // the service.
        View view = notification.contentView.apply(context, null);
        assertEquals("Harbour Lights", ((TextView) view.findViewById(R.id.tv_song_name)).getText().toString());
        view.findViewById(R.id.img_next).performClick();
        idle();
        assertEquals(source(3), shadowOf(player).getDataSource());
    }

    @Test
    public void nextFromTheLastSongWrapsToTheFirstAndPrevBack() {
        play(3);

        broadcast(new Intent("ACTION_NEXT"));
        // Song 3 is last in the list, so Next wraps to 4, the first song, and Prev steps back from
        // 4 to 3.
        assertEquals(source(4), shadowOf(player).getDataSource());
        broadcast(new Intent("ACTION_PREV"));
        assertEquals(source(3), shadowOf(player).getDataSource());
    }

    @Test
    public void nextAndPrevWithAnEmptyLibraryPlayNothing() {
        // DeviceMusic.install() is called before loading, so the library this test loads is the
        // empty one its name describes.
        DeviceMusic.install();
        loadLibrary();
        startService();
        broadcast(new Intent("ACTION_PREV"));
        broadcast(new Intent("ACTION_NEXT"));
        // A null data source shows that neither Prev nor Next prepared any song when the list is
        // empty.
        assertNull(shadowOf(player).getDataSource());
    }

    @Test
    public void shuffleReordersThePlayListAndNextFollowsItUnshuffleRestoresTitleOrder() {
        // The eight extra songs bring the list to twelve, which makes it unlikely that a shuffle
        // returns title order, an outcome assertNotEquals would reject.
        for (int i = 5; i <= 12; i++) {
            device.addSong(i, "Song " + i, "Anna Lind", "First Light", 10, 100000, "Pop");
        }
        play(1);
        List<Long> titleOrder = playOrder();

        broadcast(new Intent("ACTION_CHANGE_SHUFFLE").putExtra("BOOLEAN_SHUFFLE", true));
        List<Long> shuffled = playOrder();
        assertNotEquals(titleOrder, shuffled);
        // Comparing sets shows that shuffling only reorders the list and neither adds nor drops
        // songs.
        assertEquals(new HashSet<>(titleOrder), new HashSet<>(shuffled));
        assertTrue(PreferencesUtils.getBooleanPreference("BOOLEAN_SHUFFLE", context, false));
        broadcast(new Intent("ACTION_NEXT"));
        // Next follows the shuffled list from song 1 and wraps with the modulo. If 1 sits at index
        // 11 of 12, then (11 + 1) % 12 = 0 picks the first song.
        long next = shuffled.get((shuffled.indexOf(1L) + 1) % shuffled.size());
        assertEquals(source(next), shadowOf(player).getDataSource());

        broadcast(new Intent("ACTION_CHANGE_SHUFFLE").putExtra("BOOLEAN_SHUFFLE", false));
        assertEquals(titleOrder, playOrder());
    }

    @Test
    public void completionReplaysTheSongWithRepeatOnAndGoesOnWithRepeatOff() {
        play(1);
        broadcast(new Intent("ACTION_CHANGE_REPEAT").putExtra("BOOLEAN_REPEAT", true));
        assertTrue(PreferencesUtils.getBooleanPreference("BOOLEAN_REPEAT", context, false));

        // Moving the clock 186000 ms lets song 1 reach its end, so the completion handling runs.
        advance(186000);
        assertEquals(source(1), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        // A position under 2000 ms shows that song 1 restarted from the beginning rather than
        // running on.
        assertTrue(player.getCurrentPosition() < 2000);

        broadcast(new Intent("ACTION_CHANGE_REPEAT").putExtra("BOOLEAN_REPEAT", false));
        advance(186000);
        // With repeat off, the same completion moves to song 2, the next one in the list.
        assertEquals(source(2), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void pauseSavesThePositionAndProgressIsAnsweredOnlyWhilePlaying() {
        play(1);
        advance(3000);
        broadcast(new Intent("ACTION_REQUEST_PROGRESS"));
        Intent progress = lastBroadcast("ACTION_SEND_PROGRESS");
        // The 100 ms delta absorbs the gap between the advanced clock and the position the service
        // reports.
        assertEquals(3000, progress.getIntExtra("SONG_CURRENT_VALUE", 0), 100);

        advance(2000);
        broadcast(new Intent("ACTION_PAUSE").putExtra("AHIHI", "HOMEACTIVITY"));
        assertFalse(player.isPlaying());
        assertFalse(PreferencesUtils.getBooleanPreference("BOOLEAN_PLAYING", context, true));
        // The saved position is the 3000 ms played before plus the 2000 ms since, so 5000 within
        // 100 ms.
        assertEquals(5000, PreferencesUtils.getIntPreference("SONG_CURRENT_VALUE", context, 0), 100);
        broadcast(new Intent("ACTION_REQUEST_PROGRESS"));
        // Equality with the earlier reply shows that no new progress broadcast was sent while
        // paused.
        assertEquals(progress, lastBroadcast("ACTION_SEND_PROGRESS"));
    }

    private List<Long> playOrder() {
        // The service stores the play list as JSON under LIST_PLAY_DATA. With the empty-string
        // default, Gson yields null and the loop below would fail, so a song must have been played
        // first.
        List<Song> songs = new Gson().fromJson(PreferencesUtils.getStringPreference("LIST_PLAY_DATA", context, ""),
                new TypeToken<List<Song>>() {
                }.getType());
        List<Long> ids = new ArrayList<>();
        for (Song song : songs) {
            ids.add(song.getId());
        }
        return ids;
    }
}
