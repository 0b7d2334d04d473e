/*
 * Stand-in for the ad library behind utils.Ads, which no registry serves. There is no ad network
 * here, so every banner load reports onError (the caller then hides its banner slot) and the
 * full-screen ad shows nothing.
 */
package com.norneren.zmusicplayer.utils;

import android.app.Activity;
import android.widget.RelativeLayout;

public class Ads {

    public interface OnAdsListener {
        void onError();

        void onAdLoaded();

        void onAdOpened();
    }

    /**
     * Loads a banner into layoutAds and reports the result to listener; with no ad network the
     * load fails at once.
     */
    public static void load(Activity activity, RelativeLayout layoutAds, OnAdsListener listener) {
        listener.onError();
    }

    /** Shows the full-screen ad; with no ad network there is none to show. */
    public static void f(Activity activity) {
    }
}
