/*
 * Keeps three tables: song, with one row per song keyed by its id; playlist, keyed by a string id;
 * and playlist_song, which links the two. Every read of songs goes through querySongs, which reads
 * columns by their position in SONG_COLUMNS, so the two must change together. addSongToDatabase
 * rebuilds the song table while playlist_song stays as it is, so a playlist finds its songs again
 * by joining on song id when it is read. INSTANCE stays null until init has run.
 */
package com.norneren.zmusicplayer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norneren.zmusicplayer.entities.Album;
import com.norneren.zmusicplayer.entities.Artist;
import com.norneren.zmusicplayer.entities.PlayList;
import com.norneren.zmusicplayer.entities.Song;
import com.norneren.zmusicplayer.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's SQLite store: the device's songs with their likes, and the playlists. init runs once
 * in MyApplication, then every screen goes through INSTANCE. Lists come back in a fixed order,
 * since screens pass list positions to each other.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    /**
     * Null until init; each call of init replaces it with a new helper.
     */
    public static DatabaseManager INSTANCE;

    private static final String DATABASE_NAME = "zmusic_player.db";
    /**
     * onUpgrade does nothing, so raising this without adding upgrade steps leaves the existing
     * tables as they are.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_SONG = "song";
    private static final String TABLE_PLAYLIST = "playlist";
    private static final String TABLE_PLAYLIST_SONG = "playlist_song";

    /**
     * The order matters: querySongs reads these by index, 0 as the id through 9 as genre_name.
     */
    private static final String SONG_COLUMNS = "song.id, title, artist, data, time, album_id, album_name, liked, genre_id, genre_name";
    /**
     * song.id breaks ties between equal titles, so two songs both titled "Intro" come back in the
     * same relative order on every query, and list positions stay stable.
     */
    private static final String SONG_ORDER = " ORDER BY title, song.id";

    public static void init(Context context) {
        INSTANCE = new DatabaseManager(context);
    }

    /**
     * Private, so other classes reach the helper only through INSTANCE.
     */
    private DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is inserted from Song.getId rather than generated, so a reload that brings back the
        // same ids lets the playlist_song rows find their songs again.
        db.execSQL("CREATE TABLE " + TABLE_SONG + " (id INTEGER PRIMARY KEY, title TEXT, artist TEXT, data TEXT,"
                + " time INTEGER, album_id TEXT, album_name TEXT, liked INTEGER, genre_id INTEGER, genre_name TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_PLAYLIST + " (id TEXT PRIMARY KEY, name TEXT)");
        // The UNIQUE pair holds a song at most once per playlist; addExistsPlaylist ignores the
        // conflict this raises.
        db.execSQL("CREATE TABLE " + TABLE_PLAYLIST_SONG + " (playlist_id TEXT, song_id INTEGER,"
                + " UNIQUE (playlist_id, song_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces the stored library with the device's songs; a song stored before keeps its like, and
     * playlists keep every song that is still on the device.
     */
    public void addSongToDatabase(List<Song> songList) {
        // Likes are read before the delete, because the delete also wipes the liked column.
        Set<Long> likedIds = new HashSet<>();
        for (Song song : getLikeSongList()) {
            likedIds.add(song.getId());
        }
        SQLiteDatabase db = getWritableDatabase();
        // If an insert throws, endTransaction runs without setTransactionSuccessful and rolls back
        // the delete, so the previous library stays in place.
        db.beginTransaction();
        try {
            // playlist and playlist_song are untouched; links to songs that are no longer on the
            // device stay, but those songs drop out of every join.
            db.delete(TABLE_SONG, null, null);
            for (Song song : songList) {
                ContentValues values = new ContentValues();
                values.put("id", song.getId());
                values.put("title", song.getTitle());
                values.put("artist", song.getArtist());
                values.put("data", song.getData());
                values.put("time", song.getTime());
                values.put("album_id", song.getAlbumID());
                values.put("album_name", song.getAlbumName());
                // A stored like wins; otherwise the incoming value is kept. For example, song 7
                // stored as liked and arriving with like 0 is written as 1, so a like is never
                // cleared here.
                values.put("liked", likedIds.contains(song.getId()) ? 1 : song.getLike());
                values.put("genre_id", song.getGenreId());
                values.put("genre_name", song.getGenreName());
                // With a plain insert, a duplicate id in songList fails for that row (insert
                // returns -1) and the first row with that id stays.
                db.insert(TABLE_SONG, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<Song> getSongList() {
        return querySongs("SELECT " + SONG_COLUMNS + " FROM song" + SONG_ORDER);
    }

    public Song getSongById(long id) {
        List<Song> songs = querySongs("SELECT " + SONG_COLUMNS + " FROM song WHERE id = ?", String.valueOf(id));
        // null when no row has this id.
        return songs.isEmpty() ? null : songs.get(0);
    }

    /**
     * One artist per artist name, in name order, each with its songs in title order.
     */
    public List<Artist> getArtistList() {
        List<Artist> artistList = new ArrayList<>();
        Artist artist = null;
        // Sorting by artist first puts all of one artist's songs in a run, so a new Artist starts
        // exactly when the name changes.
        for (Song song : querySongs("SELECT " + SONG_COLUMNS + " FROM song ORDER BY artist, title, song.id")) {
            if (artist == null || !artist.getArtistName().equals(song.getArtist())) {
                artist = new Artist(song.getArtist(), new ArrayList<Song>());
                artistList.add(artist);
            }
            artist.getSongArtist().add(song);
        }
        return artistList;
    }

    public List<Album> getAlbumList() {
        List<Album> albumList = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT DISTINCT album_id, album_name FROM song ORDER BY album_name, album_id", null);
        while (cursor.moveToNext()) {
            albumList.add(new Album(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return albumList;
    }

    public Album getAlbumById(String albumId) {
        Album album = null;
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT album_id, album_name FROM song WHERE album_id = ?", new String[]{albumId});
        if (cursor.moveToFirst()) {
            album = new Album(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        return album;
    }

    public List<Song> getListSongByAlbum(String albumName) {
        // Matches by name, not id, so songs of different albums that share a name come back
        // together.
        return querySongs("SELECT " + SONG_COLUMNS + " FROM song WHERE album_name = ?" + SONG_ORDER, albumName);
    }

    /**
     * Every playlist in the order it was created, each with its songs in the order they were added.
     */
    public List<PlayList> getPlayList() {
        List<PlayList> playLists = new ArrayList<>();
        // rowid keeps insertion order; id is text and would sort differently.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, name FROM playlist ORDER BY rowid", null);
        while (cursor.moveToNext()) {
            // Each playlist costs one extra query for its songs.
            playLists.add(new PlayList(cursor.getString(0), cursor.getString(1), getPlaylistSongs(cursor.getString(0))));
        }
        cursor.close();
        return playLists;
    }

    public PlayList getPlaylistById(String id) {
        PlayList playList = null;
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, name FROM playlist WHERE id = ?", new String[]{id});
        if (cursor.moveToFirst()) {
            playList = new PlayList(cursor.getString(0), cursor.getString(1), getPlaylistSongs(id));
        }
        cursor.close();
        return playList;
    }

    public void addPlaylist(PlayList playList) {
        ContentValues values = new ContentValues();
        values.put("id", playList.getId());
        values.put("name", playList.getPlayListName());
        getWritableDatabase().insert(TABLE_PLAYLIST, null, values);
        // A repeated id fails the plain insert on the primary key, but its songs are still added
        // to the existing playlist.
        addExistsPlaylist(playList);
    }

    /**
     * Adds the songs of playList to the stored playlist with the same id; its name is not used.
     */
    public void addExistsPlaylist(PlayList playList) {
        SQLiteDatabase db = getWritableDatabase();
        for (Song song : playList.getSongList()) {
            ContentValues values = new ContentValues();
            values.put("playlist_id", playList.getId());
            values.put("song_id", song.getId());
            // CONFLICT_IGNORE skips songs the playlist already holds, so adding a song twice keeps
            // its first row and position.
            db.insertWithOnConflict(TABLE_PLAYLIST_SONG, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public void removePlayList(String id) {
        SQLiteDatabase db = getWritableDatabase();
        // The links are deleted together with the playlist; addSongToDatabase never removes
        // playlist_song rows.
        db.delete(TABLE_PLAYLIST_SONG, "playlist_id = ?", new String[]{id});
        db.delete(TABLE_PLAYLIST, "id = ?", new String[]{id});
    }

    /**
     * The songs of the library that the playlist doesn't hold yet.
     */
    public List<Song> getSongListNotExist(String playlistId) {
        // Excludes only the songs linked to this playlist; songs held by other playlists still
        // appear.
        return querySongs("SELECT " + SONG_COLUMNS + " FROM song WHERE id NOT IN"
                + " (SELECT song_id FROM playlist_song WHERE playlist_id = ?)" + SONG_ORDER, playlistId);
    }

    public int getIndexSongById(List<Song> songList, long id) {
        // Returns 0 for an absent id, the same result as a match at the first position.
        return Utils.getIndexOfListSong(songList, id);
    }

    public List<Song> getLikeSongList() {
        // addSongToDatabase reads this list to carry likes over a reload.
        return querySongs("SELECT " + SONG_COLUMNS + " FROM song WHERE liked = 1" + SONG_ORDER);
    }

    public void updateLikeSong(long id, boolean like) {
        ContentValues values = new ContentValues();
        values.put("liked", like ? 1 : 0);
        // Changes only the stored row; Song objects read earlier keep their old like value.
        getWritableDatabase().update(TABLE_SONG, values, "id = ?", new String[]{String.valueOf(id)});
    }

    public boolean checkLikeSong(long id) {
        Song song = getSongById(id);
        // false for an id that is not in the library.
        return song != null && song.getLike() == 1;
    }

    private List<Song> getPlaylistSongs(String playlistId) {
        // The inner join leaves out a linked song that is no longer in the song table. The rowid
        // of playlist_song gives the order in which songs were added.
        return querySongs("SELECT " + SONG_COLUMNS + " FROM playlist_song JOIN song ON song.id = song_id"
                + " WHERE playlist_id = ? ORDER BY playlist_song.rowid", playlistId);
    }

    private List<Song> querySongs(String sql, String... args) {
        List<Song> songList = new ArrayList<>();
        // The args are bound as strings; a call with no args passes an empty array.
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            // getInt(4) reads time as an int, the type Song keeps it in.
            songList.add(new Song(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getInt(7),
                    cursor.getInt(8), cursor.getString(9)));
        }
        cursor.close();
        return songList;
    }
}
