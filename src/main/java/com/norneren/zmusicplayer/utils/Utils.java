package com.norneren.zmusicplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.norneren.zmusicplayer.entities.Song;

import java.util.List;

public class Utils {
    /**
     * Position of the song with this id in the list; an id that is not there gives 0.
     */
    public static int getIndexOfListSong(List<Song> songList, long id) {
        for (int i = 0; i < songList.size(); i++) {
            if (songList.get(i).getId() == id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The real screen height in pixels, system bars included, measured as HomeActivity saves
     * INT_REAL_HEIGHT.
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point outPoint = new Point();
        windowManager.getDefaultDisplay().getRealSize(outPoint);
        return outPoint.y;
    }

    public static DisplayMetrics getWidthHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }
}
