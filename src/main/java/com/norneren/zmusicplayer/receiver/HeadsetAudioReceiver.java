/*
 * Pauses playback when a headset is pulled and resumes it when one is plugged in, using the
 * BOOLEAN_PLAYING and BOOLEAN_UNPLUGED preferences and broadcasts to the player.
 */
package com.norneren.zmusicplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norneren.zmusicplayer.utils.PreferencesUtils;

public class HeadsetAudioReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
            // The state extra is 0 for unplugged and 1 for plugged; a missing extra gives -1 and
            // reaches the default branch.
            int state = intent.getIntExtra("state", -1);
            switch (state) {
                case 0:
                    Log.d("HEADSET", "Headset is unplugged");

                    // Pauses only when music is playing and a plug-in set the flag; clearing it
                    // afterwards keeps a repeated unplug broadcast from pausing twice.
                    if(PreferencesUtils.getBooleanPreference("BOOLEAN_PLAYING", context, false)
                            && PreferencesUtils.getBooleanPreference("BOOLEAN_UNPLUGED", context, false)) {
                        Intent intent1 = new Intent("ACTION_PAUSE");
                        intent1.putExtra("AHIHI", "PLUGGED");
                        context.sendBroadcast(intent1);
                        PreferencesUtils.saveBooleanPreferences("BOOLEAN_UNPLUGED", false, context);
                    }
                    break;
                case 1:
                    Log.d("HEADSET", "Headset is plugged");
                    // Plugging in sets the flag, so the next unplug pauses, then resumes only if
                    // nothing is playing.
                    PreferencesUtils.saveBooleanPreferences("BOOLEAN_UNPLUGED", true, context);
                    if(!PreferencesUtils.getBooleanPreference("BOOLEAN_PLAYING", context, false)) {
                        context.sendBroadcast(new Intent("ACTION_RESUME"));
                    }
                    break;
                default:
                    Log.d("HEADSET", "I have no idea what the headset state is");
            }
        }
    }
}
