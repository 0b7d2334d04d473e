/*
 * Static checks for whether a set of runtime permissions is granted and whether a given service
 * class is running.
 */
package com.norneren.zmusicplayer.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.content.ContextCompat;

public class Permission {
    /**
     * Adds up the checkSelfPermission results, where granted is 0 and denied is -1. A total of 0
     * means all are granted, -2 means two are denied, and an empty array returns 0.
     */
    public static int checkPermission(String[] permission, Context context) {
        int sum = 0;
        for (String per : permission) {
            sum += ContextCompat.checkSelfPermission(context, per);
        }
        return sum;
    }
    /**
     * Compares the class name with every running service and keeps scanning after a match.
     */
    public static boolean checkServiceRunning(Class<?> cls, Context context) {
        boolean running = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(service.service.getClassName())) {
                running = true;
            }
        }
        return running;
    }
}
