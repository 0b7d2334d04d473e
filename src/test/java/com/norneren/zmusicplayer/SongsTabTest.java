/*
 * Checks that tapping a row in the songs tab plays that song and marks it. The list holds four
 * songs, and the third row is tapped.
 */
package com.norneren.zmusicplayer;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norneren.zmusicplayer.views.HomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SongsTabTest extends AppHost {

    @Test
    public void tapOnASongPlaysItAndHighlightsIt() {
        HomeActivity home = startHome();
        startService();
        RecyclerView songs = (RecyclerView) home.findViewById(R.id.recycler_view);
        assertEquals(4, songs.getAdapter().getItemCount());

        songs.getChildAt(2).performClick();
        idle();

        // The tap must load source(2) and start it.
        assertEquals(source(2), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        TextView title = (TextView) songs.getChildAt(2).findViewById(R.id.tv_song_name);
        assertEquals("Harbour Lights", title.getText().toString());
        // The tapped row's title takes the accent colour, which is how the playing song is marked.
        assertEquals(home.getResources().getColor(R.color.colorAccent), title.getCurrentTextColor());
    }
}
