/*
 * Converts values for display: a millisecond count to a clock string, dp to pixels and back using
 * the screen density, a millimetre length to pixels, and an album id to an album-art content URI
 * or a scaled bitmap. Every method is static and keeps no state, so calls may come in any order.
 */
package com.norneren.zmusicplayer.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.IOException;

public class Converter {

    /**
     * Produces [h:]m:ss, where the hour part appears only from one hour up, minutes are never
     * padded and seconds always take two digits. For example, 3,725,000 ms gives hour 1, minute 2,
     * second 5, so "1:2:05", and 65,000 ms gives "1:05".
     */
    public static String convertMilliseconds(long milliseconds) {
        int minute = 0;
        int second = 0;
        int hour;
        String result;

        hour = (int) (milliseconds / (1000 * 60 * 60));
        minute = (int) ((milliseconds % (1000 * 60 * 60)) / (1000 * 60));
        second = (int) ((((milliseconds % (1000 * 60 * 60)) % (1000 * 60)) / 1000));


        if (hour > 0) {
            result = hour + ":";
        } else {
            result = "";
        }

        result += minute + ":";

        if (second < 10) {
            result += "0" + second;
        } else {
            result += second + "";
        }
        return result;
    }

    /**
     * Appends albumId to the album-art URI, loads that image through the media store and scales it
     * to width by height. If loading throws IOException, it decodes the defaultImage resource
     * instead, and that fallback is not scaled.
     */
    public static Bitmap getCoverArtPath(long albumId, Context mContext, int width, int height, int defaultImage) {
        final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
        Uri albumArtUri = ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
        Bitmap bitmap;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), albumArtUri);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), defaultImage);

        }
        return bitmap;
    }
    /**
     * Builds the same URI as getCoverArtPath without loading any image; an albumId of 7 gives the
     * album-art base URI with /7 appended.
     */
    public static Uri getImageUri(Context context, long albumId){
        final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
    }

    /**
     * Multiplies by densityDpi divided by DENSITY_DEFAULT (160) and rounds, so 10 dp on a 480 dpi
     * screen gives 30 px.
     */
    public static int getPixelFromDp(Activity activity, int dp) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return Math.round(dp * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));

    }
    /**
     * Passes the value to TypedValue with the millimetre unit and returns the unrounded pixel
     * count for the given metrics.
     */
    public static float getPixelFromCm(DisplayMetrics metrics,int cm){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, cm, metrics);
    }

    /**
     * Divides by the same density ratio, so 30 px at 480 dpi gives 10 dp. Because both directions
     * round, a round trip can be off by one.
     */
    public static int getDpFromPixel(Activity activity, int pixel) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return Math.round(pixel / (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }
}
