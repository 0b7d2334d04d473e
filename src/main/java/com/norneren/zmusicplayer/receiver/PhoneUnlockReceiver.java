/*
 * On screen-on, asks for the lock screen with a SHOW_LOCK_SCREEN broadcast, but only while the
 * BOOLEAN_PLAYING preference says music is playing; screen-off is only logged.
 */
package com.norneren.zmusicplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norneren.zmusicplayer.utils.PreferencesUtils;

public class PhoneUnlockReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("INTENT", intent.getAction());
        switch (intent.getAction()) {
            case Intent.ACTION_SCREEN_ON:
                // Defaults to false, so without a saved playing state the lock screen is not
                // requested.
                if (PreferencesUtils.getBooleanPreference("BOOLEAN_PLAYING", context, false)) {
                    context.sendBroadcast(new Intent("SHOW_LOCK_SCREEN"));
                }
                break;
            case Intent.ACTION_SCREEN_OFF:
                Log.e("SCREEN", "OFF");
                break;
            default:
                break;
        }
    }
}
