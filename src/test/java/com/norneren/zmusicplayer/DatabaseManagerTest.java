/*
 * Checks DatabaseManager against the songs the fake device holds. The tests cover title order,
 * artist and album lists that do not depend on the device's order, likes and playlists that
 * survive a reload, and playlists that hold each song once. Each test calls loadLibrary before
 * reading the database. A test that installs new DeviceMusic songs calls it again, because the
 * database sees the new songs only after that reload. The asserted order 4, 1, 2, 3 is title
 * order: Amber Road, Blue Morning, Harbour Lights, Slow River.
 */
package com.norneren.zmusicplayer;

import com.norneren.zmusicplayer.db.DatabaseManager;
import com.norneren.zmusicplayer.device.DeviceMusic;
import com.norneren.zmusicplayer.entities.Album;
import com.norneren.zmusicplayer.entities.Artist;
import com.norneren.zmusicplayer.entities.PlayList;
import com.norneren.zmusicplayer.entities.Song;
import com.norneren.zmusicplayer.utils.Utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DatabaseManagerTest extends AppHost {
    /**
     * The shared singleton; every helper and test reads and writes it directly.
     */
    private final DatabaseManager db = DatabaseManager.INSTANCE;

    /**
     * Keeps the list's order, so a comparison of ids also checks the order the database returned.
     */
    private static List<Long> ids(List<Song> songs) {
        List<Long> ids = new ArrayList<>();
        for (Song song : songs) {
            ids.add(song.getId());
        }
        return ids;
    }

    /**
     * Builds the playlist from songs the database already holds; an id it lacks, such as 99 in the
     * first test, would put a null into the list.
     */
    private PlayList playlist(String id, long... songIds) {
        List<Song> songs = new ArrayList<>();
        for (long songId : songIds) {
            songs.add(db.getSongById(songId));
        }
        return new PlayList(id, "Mix", songs);
    }

    /**
     * Each artist becomes its name plus its song ids, for example "Anna Lind[1, 3]", and each
     * album becomes its id joined to its name, "10First Light", so one list comparison covers
     * names, ids and song order.
     */
    private List<String> artistsAndAlbums() {
        List<String> names = new ArrayList<>();
        for (Artist artist : db.getArtistList()) {
            names.add(artist.getArtistName() + ids(artist.getSongArtist()));
        }
        for (Album album : db.getAlbumList()) {
            names.add(album.getAlbumId() + album.getAlbumName());
        }
        return names;
    }

    @Test
    public void songsComeInTitleOrderAndUnknownIdsFindNothing() {
        loadLibrary();
        List<Song> songs = db.getSongList();
        assertEquals(Arrays.asList(4L, 1L, 2L, 3L), ids(songs));
        assertNull(db.getSongById(99));
        // Song 2 sits at index 2 of the title-ordered list, while an id not in the list gives 0,
        // the same index as the first song.
        assertEquals(2, Utils.getIndexOfListSong(songs, 2));
        assertEquals(0, Utils.getIndexOfListSong(songs, 99));
    }

    @Test
    public void aSongKeepsItsFirstNamedGenrePastOneWithoutAName() {
        // Genres are given as null then "Jazz"; the null one is passed over, so the song reads
        // Jazz and still counts once among the five.
        device.addSong(5, "Cold Shore", "The Quays", "Tides", 20, 150000, null, "Jazz");
        loadLibrary();
        assertEquals(5, db.getSongList().size());
        assertEquals("Jazz", db.getSongById(5).getGenreName());
    }

    @Test
    public void artistAndAlbumPositionsDoNotDependOnTheDeviceOrder() {
        loadLibrary();
        List<String> before = artistsAndAlbums();
        assertEquals(Arrays.asList("Anna Lind[1, 3]", "The Quays[4, 2]", "10First Light", "20Tides"), before);
        // The same four songs in reverse order; the reload must give the same names, ids and song
        // order.
        DeviceMusic.install()
                .addSong(4, "Amber Road", "The Quays", "Tides", 20, 199000, "")
                .addSong(3, "Slow River", "Anna Lind", "First Light", 10, 201000, "Pop")
                .addSong(2, "Harbour Lights", "The Quays", "Tides", 20, 242000, "Rock")
                .addSong(1, "Blue Morning", "Anna Lind", "First Light", 10, 185000, "Pop");
        loadLibrary();
        assertEquals(before, artistsAndAlbums());
    }

    @Test
    public void reloadingTheLibraryKeepsLikesAndPlaylistsAndDropsRemovedSongs() {
        loadLibrary();
        db.updateLikeSong(2, true);
        db.updateLikeSong(3, true);
        db.addPlaylist(playlist("p", 3, 2));
        // The device now holds only song 2 and a new song 5, so songs 1 and 3 are gone after the
        // reload.
        DeviceMusic.install()
                .addSong(2, "Harbour Lights", "The Quays", "Tides", 20, 242000, "Rock")
                .addSong(5, "Cold Shore", "The Quays", "Tides", 20, 150000, "Rock");
        loadLibrary();

        // Cold Shore sorts before Harbour Lights; the like on 2 survives, 5 starts unliked, and
        // the removed song 3 leaves both the liked list and playlist p.
        assertEquals(Arrays.asList(5L, 2L), ids(db.getSongList()));
        assertTrue(db.checkLikeSong(2));
        assertFalse(db.checkLikeSong(5));
        assertEquals(Arrays.asList(2L), ids(db.getLikeSongList()));
        assertEquals(Arrays.asList(2L), ids(db.getPlaylistById("p").getSongList()));
    }

    @Test
    public void playlistHoldsEachSongOnceAndRemovalTakesItsSongsAlong() {
        loadLibrary();
        db.addPlaylist(playlist("p", 1));
        db.addPlaylist(playlist("q", 2));
        // Adding 3 and 1 to p, which already holds 1, appends only 3, giving [1, 3]; the songs not
        // in p come back in title order, 4 then 2.
        db.addExistsPlaylist(playlist("p", 3, 1));

        assertEquals(Arrays.asList(1L, 3L), ids(db.getPlaylistById("p").getSongList()));
        assertEquals(Arrays.asList(4L, 2L), ids(db.getSongListNotExist("p")));

        // Removal takes p's songs along: no playlist answers to p any more, all four songs count
        // as not in it, and q still holds song 2.
        db.removePlayList("p");
        assertNull(db.getPlaylistById("p"));
        assertEquals(1, db.getPlayList().size());
        assertEquals(4, db.getSongListNotExist("p").size());
        assertEquals(Arrays.asList(2L), ids(db.getPlaylistById("q").getSongList()));
    }
}
