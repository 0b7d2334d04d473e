package com.norneren.zmusicplayer.entities;

/**
 * An album of the library; the id is MediaStore's album id kept as a string.
 */
public class Album {
    private String albumId;
    private String albumName;

    public Album(String albumId, String albumName) {
        this.albumId = albumId;
        this.albumName = albumName;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }
}
