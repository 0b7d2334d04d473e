/*
 * Drives EqualizerActivity with a song playing and checks how its switch, five band bars, presets
 * and visualizer tie to the equalizer and to preferences. CURRENT_PRESET holds the preset index.
 * Index 0 is Custom, whose bar values sit in CUSTOM_PRESET_DATA; the device's built-in presets
 * come next, then the presets saved under SAVE_PRESET. Tests store preferences before play and
 * start, and each new activity shows the saved index. A bar at its middle, 50, sets a band level
 * of 0, and the cases here fit 30 level units per step, so progress 10 gives -1200 and 20 gives
 * -900.
 */
package com.norneren.zmusicplayer;

import android.app.Dialog;
import android.graphics.Canvas;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.norneren.zmusicplayer.device.DeviceEqualizer;
import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.views.EqualizerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EqualizerTest extends AppHost {

    @Test
    public void switchOnWhilePlayingHidesTheOverlayAndADraggedBandSetsItsLevel() {
        PreferencesUtils.saveIntPreferences("CURRENT_PRESET", 2, context);
        play(1);
        EqualizerActivity activity = start(EqualizerActivity.class, null);
        // The disabled overlay covers the controls until the switch is turned on.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_disable).getVisibility());

        activity.onOptionsItemSelected(switchItem(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_disable).getVisibility());
        assertTrue(PreferencesUtils.getBooleanPreference("BOOLEAN_EQUALIZER", context, false));
        assertTrue(EqualizerActivity.mEqualizer.getEnabled());

        // Dragging the first bar to its middle sets band 0 to level 0 and turns the preset into
        // Custom. Its stored values become the dragged 50 followed by the other four bars as they
        // stood, and the index drops to 0.
        drag(bar(activity, R.id.seek_bar_1), 0.5f);
        assertEquals(0, EqualizerActivity.mEqualizer.getBandLevel((short) 0));
        assertEquals("[50,60,43,63,63]", PreferencesUtils.getStringPreference("CUSTOM_PRESET_DATA", context, ""));
        assertEquals(0, PreferencesUtils.getIntPreference("CURRENT_PRESET", context, -1));
        assertEquals("Custom", text(activity, R.id.tv_preset_name));

        // The visualizer view keeps its Visualizer in a field named mVisualizer; it is read here
        // so its shadow can be fed capture data.
        Visualizer capture = ReflectionHelpers.getField(activity.mVisualizer, "mVisualizer");
        ShadowVisualizer shadowCapture = Shadow.extract(capture);
        // Every FFT byte is set to 60, so the capture hands the view the same value across its
        // whole range.
        shadowCapture.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                Arrays.fill(fft, (byte) 60);
                return Visualizer.SUCCESS;
            }
        });
        shadowCapture.triggerDataCapture();
        Canvas canvas = new Canvas();
        activity.mVisualizer.draw(canvas);
        // With that capture, one draw puts 50 rectangles on the canvas, as counted by the canvas
        // shadow.
        assertEquals(50, shadowOf(canvas).getRectPaintHistoryCount());
    }

    @Test
    public void withNothingPlayingTheSwitchRefuses() {
        // The library is loaded but nothing is played, so turning the switch on only shows the
        // you_can_play toast and the overlay stays up.
        loadLibrary();
        EqualizerActivity activity = start(EqualizerActivity.class, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_disable).getVisibility());

        activity.onOptionsItemSelected(switchItem(activity));
        assertEquals(activity.getString(R.string.you_can_play), ShadowToast.getTextOfLatestToast());
        // The default here is true, so the check passes only when false has actually been stored,
        // not when the key is absent.
        assertFalse(PreferencesUtils.getBooleanPreference("BOOLEAN_EQUALIZER", context, true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_disable).getVisibility());
    }

    @Test
    public void savedPresetBecomesCurrentAndThePopupOffersItAfterTheBuiltInOnes() {
        PreferencesUtils.saveStringPreferences("CUSTOM_PRESET_DATA", "[20,40,60,80,100]", context);
        play(1);
        EqualizerActivity activity = start(EqualizerActivity.class, null);

        // Saving under the name Mine stores the Custom values as a new preset and makes it current
        // at index 11. That is one past the ten built-in presets that follow Custom, as the twelve
        // popup rows show.
        activity.findViewById(R.id.layout_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_preset_name)).setText("Mine");
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("Mine", text(activity, R.id.tv_preset_name));
        assertEquals(11, PreferencesUtils.getIntPreference("CURRENT_PRESET", context, 0));
        assertTrue(PreferencesUtils.getStringPreference("SAVE_PRESET", context, "").contains("Mine"));

        activity.findViewById(R.id.layout_spinner_eq).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup content is measured and laid out by hand so the RecyclerView binds its rows;
        // without that layout, findViewHolderForAdapterPosition would return null.
        popup.measure(0, 0);
        popup.layout(0, 0, popup.getMeasuredWidth(), popup.getMeasuredHeight());
        RecyclerView names = (RecyclerView) popup.findViewById(R.id.recycler_view);
        assertEquals(12, names.getAdapter().getItemCount());
        assertEquals("Custom", text(row(names, 0), R.id.tv_preset_name));
        assertEquals("Normal", text(row(names, 1), R.id.tv_preset_name));
        assertEquals("Mine", text(row(names, 11), R.id.tv_preset_name));
        // Row 4 is the built-in Flat; choosing it stores index 4, puts the fifth bar at its middle
        // 50 and sets band 4 to level 0.
        row(names, 4).performClick();
        assertEquals("Flat", text(activity, R.id.tv_preset_name));
        assertEquals(4, PreferencesUtils.getIntPreference("CURRENT_PRESET", context, 0));
        assertEquals(50, bar(activity, R.id.seek_bar_5).getProgress());
        assertEquals(0, EqualizerActivity.mEqualizer.getBandLevel((short) 4));
    }

    @Test
    public void presetIndexesMapToCustomBuiltInAndSavedAfterARestart() {
        PreferencesUtils.saveStringPreferences("CUSTOM_PRESET_DATA", "[10,10,10,10,10]", context);
        PreferencesUtils.saveStringPreferences("SAVE_PRESET",
                "[{\"presetName\":\"Mine\",\"presetData\":[20,40,60,80,100]}]", context);
        play(1);
        // Each case is an index, the name shown, the first bar's progress and band 0's level.
        // Index 2 is the built-in Classical, whose band 0 level 500 reads back as 66 on the bar.
        // Index 11 is the first saved preset, Mine, whose first value 20 gives -900.
        Object[][] cases = {{0, "Custom", 10, -1200}, {2, "Classical", 66, 500}, {11, "Mine", 20, -900}};
        for (Object[] c : cases) {
            PreferencesUtils.saveIntPreferences("CURRENT_PRESET", (Integer) c[0], context);
            // A fresh activity for each case, so each one reads the index saved just before it.
            EqualizerActivity activity = start(EqualizerActivity.class, null);
            assertEquals(c[1], text(activity, R.id.tv_preset_name));
            assertEquals(c[2], bar(activity, R.id.seek_bar_1).getProgress());
            assertEquals(((Integer) c[3]).shortValue(), EqualizerActivity.mEqualizer.getBandLevel((short) 0));
        }
    }

    /** A device whose equalizer has three built-in presets. */
    @Implements(Equalizer.class)
    public static class ThreePresetEqualizer extends DeviceEqualizer {
        /**
         * Answers only the query for the number of presets, with 3, and hands every other
         * parameter to DeviceEqualizer.
         */
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // The query id is the first int of the buffer in native order; the duplicate is read
            // so the caller's buffer keeps its own byte order.
            if (parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_GET_NUM_OF_PRESETS) {
                // The count goes back as one short in native order.
                return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, (short) 3));
            }
            return super.getDefaultParameter(parameter);
        }
    }

    @Test
    @Config(shadows = ThreePresetEqualizer.class)
    public void savedPresetsComeAfterHoweverManyBuiltInOnesTheDeviceHas() {
        PreferencesUtils.saveStringPreferences("SAVE_PRESET",
                "[{\"presetName\":\"Mine\",\"presetData\":[20,40,60,80,100]}]", context);
        // With three built-in presets, index 4 is the first saved preset: 0 is Custom, 1 to 3 are
        // built-in, 4 is Mine.
        PreferencesUtils.saveIntPreferences("CURRENT_PRESET", 4, context);
        play(1);
        EqualizerActivity activity = start(EqualizerActivity.class, null);
        assertEquals("Mine", text(activity, R.id.tv_preset_name));
        assertEquals(20, bar(activity, R.id.seek_bar_1).getProgress());

        activity.findViewById(R.id.layout_spinner_eq).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.measure(0, 0);
        popup.layout(0, 0, popup.getMeasuredWidth(), popup.getMeasuredHeight());
        RecyclerView names = (RecyclerView) popup.findViewById(R.id.recycler_view);
        // Five rows: Custom, the three built-in presets and Mine. Row 3 is the last built-in,
        // Dance, and row 4 loads Mine, whose second value 40 lands on the second bar.
        assertEquals(5, names.getAdapter().getItemCount());
        row(names, 3).performClick();
        assertEquals("Dance", text(activity, R.id.tv_preset_name));
        row(names, 4).performClick();
        assertEquals(40, bar(activity, R.id.seek_bar_2).getProgress());
    }

    /**
     * Reads the action_switch item from the options menu the activity's shadow recorded; the tests
     * pass it straight to onOptionsItemSelected instead of tapping it.
     */
    private static MenuItem switchItem(EqualizerActivity activity) {
        return shadowOf(activity).getOptionsMenu().findItem(R.id.action_switch);
    }

    private static SeekBar bar(EqualizerActivity activity, int id) {
        return (SeekBar) activity.findViewById(id);
    }

    /**
     * Only rows the RecyclerView has laid out have a holder, which is why each popup is laid out
     * before this is called.
     */
    private static View row(RecyclerView names, int position) {
        return names.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Touches the bar at the given fraction of its track, between the paddings, at half its
     * height. Down, move and up all land on that same point and carry the current uptime, so the
     * bar ends at that fraction.
     */
    private static void drag(SeekBar bar, float fraction) {
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0));
        }
    }
}
