/*
 * Stand-in for the device's music library and playable media, which a device holds and the host
 * (Robolectric) does not: a MediaStore provider for the authority "media" over a small in-memory
 * SQLite database, and the media info Robolectric's MediaPlayer needs to play each song's file.
 */
package com.norneren.zmusicplayer.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's music library under Robolectric: install() registers an empty MediaStore stand-in,
 * addSong() puts a song in it and makes its file playable.
 */
public class DeviceMusic {
    private static SQLiteDatabase sDatabase;

    /**
     * Registers the MediaStore stand-in provider for authority "media" with an empty library, and
     * returns it. Call once per test/run.
     */
    public static DeviceMusic install() {
        if (sDatabase != null) {
            sDatabase.close();
        }
        sDatabase = SQLiteDatabase.create(null);
        sDatabase.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT,"
                + " _data TEXT, duration INTEGER, album TEXT, album_id INTEGER, is_music INTEGER)");
        sDatabase.execSQL("CREATE TABLE audio_genres (audio_id INTEGER, _id INTEGER, name TEXT)");
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        return new DeviceMusic();
    }

    /**
     * Adds a music row with data path dataPath(id), and a genre row, in order, for each genre that
     * is not empty (null stands for a genre without a name); that path then plays for durationMs.
     * Returns this for chaining.
     */
    public DeviceMusic addSong(long id, String title, String artist, String album, long albumId,
                               int durationMs, String... genres) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("title", title);
        values.put("artist", artist);
        values.put("_data", dataPath(id));
        values.put("duration", durationMs);
        values.put("album", album);
        values.put("album_id", albumId);
        values.put("is_music", 1);
        sDatabase.insertOrThrow("audio", null, values);
        for (String genre : genres) {
            if (!"".equals(genre)) {
                // A genre keeps one id across its songs; a new genre takes the next id.
                sDatabase.execSQL("INSERT INTO audio_genres (audio_id, _id, name) VALUES (?,"
                                + " COALESCE((SELECT _id FROM audio_genres WHERE name = ?),"
                                + " (SELECT IFNULL(MAX(_id), 0) + 1 FROM audio_genres)), ?)",
                        new Object[] {id, genre, genre});
            }
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dataPath(id)),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return this;
    }

    /** The data path of song id. */
    public static String dataPath(long id) {
        return "/storage/emulated/0/Music/" + id + ".mp3";
    }

    /**
     * Stand-in for the device's MediaStore provider (authority "media"), external volume: answers
     * the audio rows (content://media/external/audio/media) and the genres of one audio row
     * (content://media/external/audio/media/<id>/genres). There is no album art, so openFile keeps
     * ContentProvider's FileNotFoundException, as on a device whose songs have no art.
     */
    public static class MediaProvider extends ContentProvider {
        private static final int AUDIO_MEDIA = 1;
        private static final int AUDIO_MEDIA_ID_GENRES = 2;
        private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        static {
            sUriMatcher.addURI(MediaStore.AUTHORITY, "external/audio/media", AUDIO_MEDIA);
            sUriMatcher.addURI(MediaStore.AUTHORITY, "external/audio/media/#/genres",
                    AUDIO_MEDIA_ID_GENRES);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            switch (sUriMatcher.match(uri)) {
                case AUDIO_MEDIA:
                    return sDatabase.query("audio", projection, selection, selectionArgs, null, null,
                            sortOrder);
                case AUDIO_MEDIA_ID_GENRES:
                    String audioId = uri.getPathSegments().get(3);
                    return sDatabase.query("audio_genres", projection,
                            DatabaseUtils.concatenateWhere(selection, "audio_id = ?"),
                            DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {audioId}),
                            null, null, sortOrder);
                default:
                    return null;
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }
    }
}
