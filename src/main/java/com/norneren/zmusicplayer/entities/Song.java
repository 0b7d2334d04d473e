/*
 * Carries one song's values as the constructor receives them; no method here changes them
 * afterwards. DatabaseManager.querySongs builds each one from a row's ten columns, in the
 * constructor's parameter order, and getId is the key that likes, playlists and list positions
 * match on.
 */
package com.norneren.zmusicplayer.entities;

/**
 * One song of the device's library; time is in milliseconds and like is 1 for a liked song, 0
 * otherwise. Gson stores lists of it in preferences through these fields.
 */
public class Song {
    private long id;
    private String title;
    private String artist;
    private String data;
    private int time;
    /**
     * A string, matching the album_id TEXT column that getAlbumById compares as text.
     */
    private String albumID;
    private String albumName;
    /**
     * Stays as built: DatabaseManager.updateLikeSong changes only the stored row, so a Song read
     * earlier keeps its old value.
     */
    private int like;
    private int genreId;
    private String genreName;

    public Song(long id, String title, String artist, String data, int time, String albumID,
                String albumName, int like, int genreId, String genreName) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.data = data;
        this.time = time;
        this.albumID = albumID;
        this.albumName = albumName;
        this.like = like;
        this.genreId = genreId;
        this.genreName = genreName;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getData() {
        return data;
    }

    public int getTime() {
        return time;
    }

    public String getAlbumID() {
        return albumID;
    }

    public String getAlbumName() {
        return albumName;
    }

    public int getLike() {
        return like;
    }

    public int getGenreId() {
        return genreId;
    }

    public String getGenreName() {
        return genreName;
    }
}
