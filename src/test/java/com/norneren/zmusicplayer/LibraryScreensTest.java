/*
 * Checks the album and artist tabs of the home screen. openTile shows a tab, expects two tiles
 * that each count two songs, clicks one, and returns the intent that was started. The detail
 * screen built from that intent plays its second row and then Next, which must move to the other
 * song of the same group rather than continuing through the whole library. The last test builds
 * each detail screen directly and hands its controller to closeAndCheckItLetGo.
 */
package com.norneren.zmusicplayer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norneren.zmusicplayer.views.AlbumDetailsActivity;
import com.norneren.zmusicplayer.views.ArtistDetailsActivity;
import com.norneren.zmusicplayer.views.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LibraryScreensTest extends AppHost {

    private Intent openTile(HomeActivity home, int tab, int position, String name) {
        View page = showTab(home, tab);
        // Each tab lists exactly two tiles, and both read "2 songs", so position must be 0 or 1.
        assertEquals(2, rows(page));
        View tile = row(page, position);
        assertEquals(name, text(tile, R.id.tv_album_name));
        assertEquals("2 songs", text(tile, R.id.tv_song_count));
        click(tile);
        return shadowOf(home).getNextStartedActivity();
    }

    private void playLastThenNext(Activity details, String lastTitle, long lastId, long firstId) {
        // The service is started before any click so that row and button clicks reach the player.
        startService();
        assertEquals(lastTitle, text(row(details.getWindow().getDecorView(), 1), R.id.tv_song_name));
        click(row(details.getWindow().getDecorView(), 1));
        assertEquals(source(lastId), shadowOf(player).getDataSource());
        // With two songs in the group, Next from row 1 wraps to the group's other song, firstId,
        // and playback continues.
        click(details.findViewById(R.id.img_next));
        assertEquals(source(firstId), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void albumTabOpensAnAlbumWhoseSongsPlayWithinIt() {
        // Tab 2 is the album tab, and tile 1 is the album "Tides".
        Intent intent = openTile(startHome(), 2, 1, "Tides");
        assertEquals(AlbumDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The album is identified by a string extra ("20"), while the artist screen below receives
        // an int position.
        assertEquals("20", intent.getStringExtra("ALBUM_ID"));

        AlbumDetailsActivity album = start(AlbumDetailsActivity.class, intent);
        // In Tides, row 1 is Harbour Lights (id 2) and Next goes to id 4, which is not id 3, the
        // song after it in the whole library.
        playLastThenNext(album, "Harbour Lights", 2, 4);
        click(album.findViewById(R.id.img_play_pause));
        assertFalse(player.isPlaying());
    }

    @Test
    public void artistTabOpensAnArtistWhoseSongsPlayWithinIt() {
        // Tab 3, tile 0 is the artist Anna Lind. Its rows end with Slow River (id 3), and Next
        // goes to id 1.
        Intent intent = openTile(startHome(), 3, 0, "Anna Lind");
        assertEquals(ArtistDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("INTEGER_ARTIST_POS", -1));

        playLastThenNext(start(ArtistDetailsActivity.class, intent), "Slow River", 3, 1);
    }

    @Test
    public void closedAlbumAndArtistScreensStopListeningAndPolling() {
        // The library is loaded up front because these screens are built directly rather than
        // reached through home.
        loadLibrary();
        closeAndCheckItLetGo(Robolectric.buildActivity(AlbumDetailsActivity.class,
                new Intent().putExtra("ALBUM_ID", "20")).setup());
        closeAndCheckItLetGo(Robolectric.buildActivity(ArtistDetailsActivity.class,
                new Intent().putExtra("INTEGER_ARTIST_POS", 0)).setup());
    }
}
