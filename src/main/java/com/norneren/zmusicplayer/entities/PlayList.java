/*
 * Playlist record whose id, name and song list are set only by the constructor, plus a total
 * running time derived from its songs.
 */
package com.norneren.zmusicplayer.entities;

import java.util.List;

public class PlayList {
    private String id;
    private String playListName;
    private List<Song> songList;

    public PlayList(String id, String playListName, List<Song> songList) {
        this.id = id;
        this.playListName = playListName;
        this.songList = songList;
    }

    public String getId() {
        return id;
    }

    public String getPlayListName() {
        return playListName;
    }

    public List<Song> getSongList() {
        return songList;
    }

    /**
     * Adds up each song's getTime, so songs of 180 and 200 give 380; an empty list gives 0, and
     * the sum is recomputed on every call.
     */
    public int getTotalTime() {
        int totalTime = 0;
        for (Song song : songList) {
            totalTime += song.getTime();
        }
        return totalTime;
    }
}
