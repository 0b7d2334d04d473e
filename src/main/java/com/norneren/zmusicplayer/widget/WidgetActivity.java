/*
 * The home-screen widget. createWidgetView builds its view from the saved state: the song stored
 * under "SONG_ID" and the play state under "BOOLEAN_PLAYING". Its prev, play/pause and next buttons
 * broadcast ACTION_PREV, ACTION_PAUSE_PLAY and ACTION_NEXT within this app, where MusicService
 * handles them while it runs and WidgetReceiver starts it when it doesn't. MusicService pushes a
 * new view after each change of song or play state.
 */
package com.norneren.zmusicplayer.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.norneren.zmusicplayer.R;
import com.norneren.zmusicplayer.db.DatabaseManager;
import com.norneren.zmusicplayer.entities.Song;
import com.norneren.zmusicplayer.utils.PreferencesUtils;

public class WidgetActivity extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, createWidgetView(context));
        }
    }

    public static RemoteViews createWidgetView(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_player);
        // No song is saved until the first one plays; the layout's own texts stay then.
        Song song = DatabaseManager.INSTANCE.getSongById(PreferencesUtils.getLongPreference("SONG_ID", context, 0));
        if (song != null) {
            views.setTextViewText(R.id.tv_song_name, song.getTitle());
            views.setTextViewText(R.id.tv_song_artist, song.getArtist());
        }
        if (PreferencesUtils.getBooleanPreference("BOOLEAN_PLAYING", context, false)) {
            views.setImageViewResource(R.id.img_play_pause, R.drawable.ic_pause_white);
        } else {
            views.setImageViewResource(R.id.img_play_pause, R.drawable.ic_play);
        }
        views.setOnClickPendingIntent(R.id.img_prev, getActionIntent(context, "ACTION_PREV"));
        views.setOnClickPendingIntent(R.id.img_play_pause, getActionIntent(context, "ACTION_PAUSE_PLAY"));
        views.setOnClickPendingIntent(R.id.img_next, getActionIntent(context, "ACTION_NEXT"));
        return views;
    }

    /**
     * The package makes the broadcast explicit, so that from Android 8 on it still reaches the
     * manifest's WidgetReceiver as well as MusicService's own receiver.
     */
    private static PendingIntent getActionIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }
}
