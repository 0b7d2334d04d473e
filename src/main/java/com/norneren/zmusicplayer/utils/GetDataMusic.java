/*
 * Scans the external media store for music, finds each track's genre and stores the whole list
 * through DatabaseManager in a single call. The main query keeps only rows where IS_MUSIC is
 * non-zero, sorted by title. For each song row, a second query on that audio id's genres URI
 * supplies one genre id and name. The list is built fully in memory first, so a null or empty
 * result still leads to a call with an empty list.
 */
package com.norneren.zmusicplayer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.norneren.zmusicplayer.db.DatabaseManager;
import com.norneren.zmusicplayer.entities.Song;

import java.util.ArrayList;
import java.util.List;

public class GetDataMusic {
    /**
     * Only these two columns are read from each per-song genre query.
     */
    private static String[] genresProjection = new String[] {
            MediaStore.Audio.Genres.NAME,
            MediaStore.Audio.Genres._ID };

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void getSongList(Context context) {
        //retrieve list songs using content resolver
        ContentResolver songResolver = context.getContentResolver();
        Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // A null projection returns every column; the getColumnIndex calls below pick out the ones
        // needed.
        Cursor songCursor = songResolver.query(songUri, null, MediaStore.Audio.Media.IS_MUSIC + "!= 0", null, MediaStore.Audio.Media.TITLE
                + " ASC");

        List<Song> songList = new ArrayList<>();
        //iterate over results if valid
        if (songCursor != null && songCursor.moveToFirst()) {

            // Column indexes are the same for every row, so they are looked up once, before the
            // loop.
            int songTitle = songCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int songID = songCursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int songArtist = songCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int songDuration = songCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int songData = songCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int songAlbumName = songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int songAlbumId = songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);

            do {
                long thisId = songCursor.getLong(songID);
                Log.e("IDMusic", thisId + "");
                String thisTitle = songCursor.getString(songTitle);
                String thisArtist = songCursor.getString(songArtist);
                String thisData = songCursor.getString(songData);
                String thisAlbumsName = songCursor.getString(songAlbumName);
                int thisDuration = songCursor.getInt(songDuration);
                // The album id is read as text because the Song constructor takes it as a String.
                String thisAlbumId = songCursor.getString(songAlbumId);
                // The genres URI takes an int audio id, so the long id is narrowed here.
                final Uri uri = MediaStore.Audio.Genres.getContentUriForAudioId(
                        "external", (int) thisId);
                Cursor genresCursor = context.getContentResolver().query(uri, genresProjection, null, null, null);

                String thisGenresName;
                int thisGenresId;
                int idColumn = genresCursor.getColumnIndex(MediaStore.Audio.Genres._ID);
                int nameColumn = genresCursor.getColumnIndex(MediaStore.Audio.Genres.NAME);

                // take the first genre with a non-empty name
                if (genresCursor.moveToFirst()) {
                    // The loop stops at the first name that is neither null nor empty; if every
                    // name is, the last row's id and name are kept.
                    do {
                        Log.e("First", "true");
                        thisGenresId = genresCursor.getInt(idColumn);
                        Log.e("First", "" + thisGenresId);
                        thisGenresName = genresCursor.getString(nameColumn);
                        Log.e("First", "" + thisGenresName);
                    } while (genresCursor.moveToNext() && TextUtils.isEmpty(thisGenresName));
                } else {
                    thisGenresName = "";
                    thisGenresId = 0;
                }
                // One genre cursor is opened for each song row, so each one is closed before
                // moving to the next song.
                genresCursor.close();

                songList.add(new Song(thisId, thisTitle, thisArtist, thisData, thisDuration, thisAlbumId
                        , thisAlbumsName, 0, thisGenresId, thisGenresName));
            } while (songCursor.moveToNext());
        }
        if (songCursor != null) {
            songCursor.close();
        }
        // Runs even when the scan found nothing, in which case it passes an empty list.
        DatabaseManager.INSTANCE.addSongToDatabase(songList);

    }
}
