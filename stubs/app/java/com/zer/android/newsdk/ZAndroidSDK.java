/*
 * Stand-in for the ZAndroidSDK library (com.zer.android.newsdk), which no registry serves. The
 * SDK's service isn't here, so both calls do nothing. MyApplication calls initApplication and
 * HomeActivity calls init.
 */
package com.zer.android.newsdk;

import android.app.Activity;
import android.app.Application;

public class ZAndroidSDK {

    public static void initApplication(Application application, String packageName) {
    }

    public static void init(Activity activity) {
    }
}
