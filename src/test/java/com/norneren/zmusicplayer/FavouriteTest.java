/*
 * Checks that liking a song on the player stores it, that the Playlists tab counts liked songs on
 * its favourite entry, and that the liked list plays only its own songs. Song 1 is liked straight
 * in the database and song 3 through the player's like toggle, so the entry reads two songs.
 */
package com.norneren.zmusicplayer;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norneren.zmusicplayer.db.DatabaseManager;
import com.norneren.zmusicplayer.views.HomeActivity;
import com.norneren.zmusicplayer.views.PlayActivity;
import com.norneren.zmusicplayer.views.PlaylistDetailsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavouriteTest extends AppHost {

    @Test
    public void likedSongsShowOnTheFavouriteEntryAndPlayAmongThemselves() {
        loadLibrary();
        startService();
        DatabaseManager.INSTANCE.updateLikeSong(1, true);
        // The broadcast names song 3, and the player opened next likes that song when its toggle
        // is clicked.
        broadcast(new Intent("ACTION_SEND_SONG_LIST").putExtra("SONG_ID", 3L));
        PlayActivity play = start(PlayActivity.class, new Intent());
        click(play.findViewById(R.id.toggle_like));
        assertTrue(DatabaseManager.INSTANCE.checkLikeSong(3));

        HomeActivity home = startHome();
        View page = showTab(home, 1);
        assertEquals("2 songs", ((TextView) page.findViewById(R.id.tv_song_count)).getText().toString());
        click(page.findViewById(R.id.layout_favorite));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PlaylistDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("", open.getStringExtra("PLAYLIST_ID"));

        PlaylistDetailsActivity liked = start(PlaylistDetailsActivity.class, open);
        assertFalse(shadowOf(liked).getOptionsMenu().hasVisibleItems());
        View songs = liked.getWindow().getDecorView();
        // The liked list holds songs 1 and 3 in title order. The next button goes from 1 straight
        // to 3, skipping song 2, which lies between them in the full library.
        assertEquals(2, rows(songs));
        click(row(songs, 0));
        assertEquals(source(1), shadowOf(player).getDataSource());
        click(liked.findViewById(R.id.img_next));
        assertEquals(source(3), shadowOf(player).getDataSource());
    }

    @Test
    public void togglingTheLikeOffOnThePlayerUnlikesTheSong() {
        loadLibrary();
        startService();
        DatabaseManager.INSTANCE.updateLikeSong(2, true);
        broadcast(new Intent("ACTION_SEND_SONG_LIST").putExtra("SONG_ID", 2L));
        PlayActivity play = start(PlayActivity.class, new Intent());
        // Song 2 was liked before the player opened, so its toggle starts checked and one click
        // turns the like off.
        assertTrue(((ToggleButton) play.findViewById(R.id.toggle_like)).isChecked());
        click(play.findViewById(R.id.toggle_like));
        assertFalse(DatabaseManager.INSTANCE.checkLikeSong(2));
    }
}
