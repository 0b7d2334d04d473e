/*
 * Value holder pairing an artist name with that artist's songs. The getter returns the stored list
 * reference itself, and the setters replace either field without any checks, so null is accepted.
 */
package com.norneren.zmusicplayer.entities;

import java.util.List;

public class Artist {
    private String artistName;
    private List<Song> songArtist;

    public Artist(String artistName, List<Song> songArtist) {
        this.artistName = artistName;
        this.songArtist = songArtist;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public List<Song> getSongArtist() {
        return songArtist;
    }

    public void setSongArtist(List<Song> songArtist) {
        this.songArtist = songArtist;
    }
}
