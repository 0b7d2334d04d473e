/*
 * Covers playlists from creation to deletion, reading stored state through
 * DatabaseManager.INSTANCE and the screens through their rows. ids lists a stored playlist's song
 * ids in stored order. menu fires an options item, runs pending work and returns the next started
 * activity. tick clicks a row's checkbox. Screens showing stored data are paused and resumed so
 * that they reload after another screen has changed it.
 */
package com.norneren.zmusicplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norneren.zmusicplayer.db.DatabaseManager;
import com.norneren.zmusicplayer.entities.PlayList;
import com.norneren.zmusicplayer.entities.Song;
import com.norneren.zmusicplayer.views.AddSongActivity;
import com.norneren.zmusicplayer.views.HomeActivity;
import com.norneren.zmusicplayer.views.PlaylistDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaylistTest extends AppHost {

    private static List<Long> ids(String playlistId) {
        List<Long> ids = new ArrayList<>();
        for (Song song : DatabaseManager.INSTANCE.getPlaylistById(playlistId).getSongList()) {
            ids.add(song.getId());
        }
        return ids;
    }

    private static Intent menu(Activity activity, int itemId) {
        // getOptionsMenu is read from the shadow, so the activity must already have built its
        // options menu. idle() lets any work the item posts finish before the started activity is
        // read.
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(itemId));
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void tick(View root, int position) {
        click(row(root, position).findViewById(R.id.cb_select));
    }

    @Test
    public void createFillPlayAndDeleteAPlaylist() {
        HomeActivity home = startHome();
        View page = showTab(home, 1);
        // Two playlists are created so that deleting one can be seen to leave the other.
        for (String name : new String[]{"Road trip", "Gym"}) {
            click(page.findViewById(R.id.img_add));
            Dialog create = ShadowDialog.getLatestDialog();
            ((EditText) create.findViewById(R.id.edt_name_playlist)).setText(name);
            click(create.findViewById(R.id.tv_ok));
        }
        // Index 0 is "Road trip", the first one created, so stored order follows creation order.
        PlayList playList = DatabaseManager.INSTANCE.getPlayList().get(0);
        assertEquals("Road trip", playList.getPlayListName());
        assertEquals("Road trip", text(row(page, 0), R.id.tv_playlist_name));
        assertEquals("0 songs", text(row(page, 0), R.id.tv_song_count));

        click(row(page, 0));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PlaylistDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(playList.getId(), open.getStringExtra("PLAYLIST_ID"));
        // Built with a controller instead of start() so the screen can be paused and resumed later
        // to reload.
        ActivityController<PlaylistDetailsActivity> controller =
                Robolectric.buildActivity(PlaylistDetailsActivity.class, open).setup();
        idle();
        PlaylistDetailsActivity details = controller.get();

        Intent add = menu(details, R.id.action_add_song);
        assertEquals(AddSongActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(playList.getId(), add.getStringExtra("PLAYLIST_ID"));
        AddSongActivity adding = start(AddSongActivity.class, add);
        View list = adding.getWindow().getDecorView();
        // Ticking row 3 and then row 1 stores the songs in tick order. ids then returns [3, 1] for
        // the playlist, as checked below.
        tick(list, 3);
        tick(list, 1);
        menu(adding, R.id.action_done);
        assertTrue(adding.isFinishing());
        assertEquals(Arrays.asList(3L, 1L), ids(playList.getId()));
        // The home playlist tab still shows the old count until it is paused and resumed.
        homeController.pause().resume();
        idle();
        assertEquals("2 songs", text(row(page, 0), R.id.tv_song_count));

        controller.pause().resume();
        idle();
        View songs = details.getWindow().getDecorView();
        assertEquals(2, rows(songs));
        // The detail rows follow stored order, so row 0 is Slow River, id 3.
        assertEquals("Slow River", text(row(songs, 0), R.id.tv_song_name));
        startService();
        // Play all starts the first song, 3. Clicking row 1 plays 1, and Next from 1 wraps back to
        // 3 within the playlist instead of moving to song 2 of the library.
        menu(details, R.id.action_play_all);
        assertEquals(source(3), shadowOf(player).getDataSource());
        click(row(songs, 1));
        assertEquals(source(1), shadowOf(player).getDataSource());
        click(details.findViewById(R.id.img_next));
        assertEquals(source(3), shadowOf(player).getDataSource());

        menu(details, R.id.action_delete_playlist);
        // Deletion happens only after tv_delete in the confirm dialog is clicked.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete));
        assertEquals(1, DatabaseManager.INSTANCE.getPlayList().size());
        assertTrue(details.isFinishing());
        homeController.pause().resume();
        idle();
        assertEquals(1, rows(page));
        assertEquals("Gym", text(row(page, 0), R.id.tv_playlist_name));
    }

    @Test
    public void addSongsOffersOnlyMissingSongsAndLeavesOutUntickedOnes() {
        // Playlist "p" already holds song 1, so the add screen offers only the other three, listed
        // in title order.
        loadLibrary();
        List<Song> first = new ArrayList<>();
        first.add(DatabaseManager.INSTANCE.getSongById(1));
        PlayList playList = new PlayList("p", "Mix", first);
        DatabaseManager.INSTANCE.addPlaylist(playList);

        AddSongActivity adding = start(AddSongActivity.class, new Intent().putExtra("PLAYLIST_ID", "p"));
        View list = adding.getWindow().getDecorView();
        assertEquals(3, rows(list));
        assertEquals("Amber Road", text(row(list, 0), R.id.tv_song_name));
        assertEquals("Harbour Lights", text(row(list, 1), R.id.tv_song_name));
        assertEquals("Slow River", text(row(list, 2), R.id.tv_song_name));
        tick(list, 0);
        tick(list, 2);
        // Ticking row 2 a second time unticks it, so only Amber Road (id 4) is added, after the
        // existing 1, giving [1, 4].
        tick(list, 2);
        menu(adding, R.id.action_done);
        assertEquals(Arrays.asList(1L, 4L), ids(playList.getId()));
    }

    @Test
    public void ticksStayWithTheirSongsWhileTheListScrolls() {
        // The 36 extra songs bring the list to 40, more rows than fit at once, so scrolling reuses
        // row views.
        for (int i = 5; i <= 40; i++) {
            device.addSong(i, "Song " + i, "Anna Lind", "First Light", 10, 100000, "Pop");
        }
        loadLibrary();
        DatabaseManager.INSTANCE.addPlaylist(new PlayList("p", "Mix", new ArrayList<Song>()));
        AddSongActivity adding = start(AddSongActivity.class, new Intent().putExtra("PLAYLIST_ID", "p"));
        RecyclerView list = (RecyclerView) adding.findViewById(R.id.recycler_view);
        // Row 0 is id 4, the first song in title order, which is the only id saved at the end.
        tick(list, 0);
        list.scrollToPosition(39);
        idle();
        // After scrolling to the end, no visible row may show row 0's tick through a reused view.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse(((CheckBox) list.getChildAt(i).findViewById(R.id.cb_select)).isChecked());
        }
        list.scrollToPosition(0);
        idle();
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.cb_select)).isChecked());
        menu(adding, R.id.action_done);
        assertEquals(Arrays.asList(4L), ids("p"));
    }

    @Test
    public void aClosedPlaylistScreenStopsListeningAndPolling() {
        loadLibrary();
        // An empty PLAYLIST_ID is enough here, because the test only checks what the screen lets
        // go of when it closes.
        closeAndCheckItLetGo(Robolectric.buildActivity(PlaylistDetailsActivity.class,
                new Intent().putExtra("PLAYLIST_ID", "")).setup());
    }
}
