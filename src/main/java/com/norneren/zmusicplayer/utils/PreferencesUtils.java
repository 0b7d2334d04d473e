/*
 * Offers static helpers that save or read one boolean, int, String or long value by key. Each save
 * calls commit, which writes to disk synchronously and blocks the calling thread until it
 * finishes. The static pre and edit fields are reassigned on every call, and no method reads a
 * value left there by an earlier call.
 */
package com.norneren.zmusicplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every method opens the same file, Constants.PREFERENCES_NAME, in private mode.
 */
public class PreferencesUtils {
    static SharedPreferences pre;
    static SharedPreferences.Editor edit;

    public static void saveBooleanPreferences(String name, boolean value, Context context) {
        //1. pre
        pre = context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
        edit = pre.edit();
        //2.SET
        edit.putBoolean(name, value);
        //MUST DO
        edit.commit();
    }

    public static void saveIntPreferences(String name, int value, Context context) {
        //1. pre
        pre = context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
        edit = pre.edit();
        //2.SET
        edit.putInt(name, value);
        //MUST DO
        edit.commit();
    }

    public static void saveStringPreferences(String name, String value, Context context) {
        //1. pre
        pre = context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
        edit = pre.edit();
        //2.SET
        edit.putString(name, value);
        //MUST DO
        edit.commit();
    }

    public static void saveLongPreferences(String name, long value, Context context) {
        //1. pre
        pre = context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
        edit = pre.edit();
        //2.SET
        edit.putLong(name, value);
        //MUST DO
        edit.commit();
    }

    /**
     * SharedPreferences throws ClassCastException when a key was saved with a different type, so
     * each key must always be read with the getter matching its saved type.
     */
    public static boolean getBooleanPreference(String name, Context context, boolean defautValue) {
        //1. pre
        pre = context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
        //2. get
        return pre.getBoolean(name, defautValue);
    }

    public static int getIntPreference(String name, Context context, int defaultValue) {
        //1. pre
        pre = context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
        //2. get
        return pre.getInt(name, defaultValue);
    }

    /**
     * The caller's default, which may be null, is returned when the key is absent.
     */
    public static String getStringPreference(String name, Context context, String defaultValue) {
        //1. pre
        pre = context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
        //2. get
        return pre.getString(name, defaultValue);
    }

    public static long getLongPreference(String name, Context context, long defaultValue) {
        //1. pre
        pre = context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
        //2. get
        return pre.getLong(name, defaultValue);
    }

}
