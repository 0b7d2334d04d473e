/*
 * Process-wide setup that runs before any activity starts: it applies the saved theme, initialises
 * the shared DatabaseManager, then starts ZAndroidSDK, with MultiDex installed even earlier, in
 * attachBaseContext.
 */
package com.norneren.zmusicplayer;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.zer.android.newsdk.ZAndroidSDK;
import com.norneren.zmusicplayer.db.DatabaseManager;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.utils.ThemeManager;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // A missing INT_THEME_APP preference reads as 0, so the first launch uses theme 0.
        setTheme(ThemeManager.getThemeApplication(PreferencesUtils
                .getIntPreference("INT_THEME_APP", getApplicationContext(), 0)));
        DatabaseManager.init(getApplicationContext());

        ZAndroidSDK.initApplication(this, getPackageName());

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
