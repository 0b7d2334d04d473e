package com.norneren.zmusicplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norneren.zmusicplayer.services.MusicService;
import com.norneren.zmusicplayer.utils.Permission;

public class WidgetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only acts when the music service is not running yet: starts it and forwards the widget action
        if (!Permission.checkServiceRunning(MusicService.class, context)) {
            // The service has no receivers yet, so the action goes to it in its start intent.
            switch (intent.getAction()) {
                case "ACTION_PAUSE_PLAY":
                    context.startService(new Intent(context, MusicService.class).setAction("ACTION_RESUME"));
                    break;
                case "ACTION_NEXT":
                    context.startService(new Intent(context, MusicService.class).setAction("ACTION_NEXT"));
                    break;
                case "ACTION_PREV":
                    context.startService(new Intent(context, MusicService.class).setAction("ACTION_PREV"));
                    break;
            }
        }
    }
}
