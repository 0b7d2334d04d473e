package com.norneren.zmusicplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.common.util.concurrent.MoreExecutors;
import com.norneren.zmusicplayer.device.DeviceMusic;
import com.norneren.zmusicplayer.services.MusicService;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.views.HomeActivity;
import com.norneren.zmusicplayer.views.PlayActivity;
import com.norneren.zmusicplayer.views.EqualizerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreTest {
    static void idle() throws Exception {
        for (int i = 0; i < 10; i++) { Thread.sleep(30); shadowOf(Looper.getMainLooper()).idle(); }
    }
    static void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/explore/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
    @Test
    public void explore() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
        DeviceMusic.install()
                .addSong(1, "Blue Morning", "Anna Lind", "First Light", 10, 185000, "Pop")
                .addSong(2, "Harbour Lights", "The Quays", "Tides", 20, 242000, "Rock")
                .addSong(3, "Slow River", "Anna Lind", "First Light", 10, 201000, "Pop");
        Context context = RuntimeEnvironment.getApplication();
        int theme = Integer.getInteger("theme", 0);
        PreferencesUtils.saveIntPreferences("INT_THEME_APP", theme, context);
        PreferencesUtils.saveBooleanPreferences("BOOLEAN_SHOW_INTRO", false, context);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        idle();
        shot(home, "home" + theme);
        RecyclerView rv = home.findViewById(R.id.recycler_view);
        System.out.println("RV children " + rv.getChildCount());
        rv.getChildAt(1).performClick();
        idle();
        shot(home, "home_playing" + theme);
        Activity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
        idle();
        shot(play, "play" + theme);

    }
}
