/*
 * Stand-in for the device's equalizer engine, which a device holds and the host (Robolectric)
 * does not: the parameters android.media.audiofx.Equalizer reads and writes through native code
 * (number of bands, band level range, built-in presets and their names, band levels, current
 * preset), answered through Robolectric's ShadowAudioEffect parameter store.
 */
package com.norneren.zmusicplayer.device;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Optional;

/**
 * Robolectric shadow of Equalizer: five bands within -1500..1500 millibels and ten built-in
 * presets. usePreset loads the preset's band levels; setBandLevel stores one level. The levels
 * live in this instance's ShadowAudioEffect parameter store.
 */
@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {
    private static final short NUMBER_OF_BANDS = 5;
    private static final short MIN_LEVEL = -1500;
    private static final short MAX_LEVEL = 1500;
    private static final String[] PRESET_NAMES = {"Normal", "Classical", "Dance", "Flat", "Folk",
            "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock"};
    /** Each preset's band levels in millibels, one row per preset, one column per band. */
    private static final short[][] PRESET_LEVELS = {
            {300, 0, 0, 0, 300},
            {500, 300, -200, 400, 400},
            {600, 0, 200, 400, 100},
            {0, 0, 0, 0, 0},
            {300, 0, 0, 200, -100},
            {400, 100, 900, 300, 0},
            {500, 300, 0, 100, 300},
            {400, 200, -200, 200, 500},
            {-100, 200, 500, 100, -200},
            {500, 300, -100, 300, 500}};

    /** Loads preset n's band levels when the current preset is set. */
    @Override
    @Implementation
    protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
        ByteBuffer key = ByteBuffer.wrap(param, 0, psize).order(ByteOrder.nativeOrder());
        if (key.getInt(0) == Equalizer.PARAM_CURRENT_PRESET) {
            short preset = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0);
            for (int band = 0; band < NUMBER_OF_BANDS; band++) {
                byte[] bandParam = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder())
                        .putInt(Equalizer.PARAM_BAND_LEVEL).putInt(band).array();
                byte[] level = ByteBuffer.allocate(2).order(ByteOrder.nativeOrder())
                        .putShort(PRESET_LEVELS[preset][band]).array();
                super.native_setParameter(8, bandParam, 2, level);
            }
        }
        return super.native_setParameter(psize, param, vsize, value);
    }

    /** Answers the parameters nobody has set yet; band levels start flat. */
    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
        switch (key.getInt(0)) {
            case Equalizer.PARAM_NUM_BANDS:
                return Optional.of(shorts(NUMBER_OF_BANDS));
            case Equalizer.PARAM_LEVEL_RANGE:
                return Optional.of(shorts(MIN_LEVEL, MAX_LEVEL));
            case Equalizer.PARAM_BAND_LEVEL:
                return Optional.of(shorts((short) 0));
            case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                return Optional.of(shorts((short) PRESET_NAMES.length));
            case Equalizer.PARAM_GET_PRESET_NAME:
                // Zero-terminated, as Equalizer reads each name up to the first zero byte.
                byte[] name = PRESET_NAMES[key.getInt(4)].getBytes(StandardCharsets.ISO_8859_1);
                return Optional.of(ByteBuffer.wrap(Arrays.copyOf(name, name.length + 1)));
            default:
                return Optional.empty();
        }
    }

    private static ByteBuffer shorts(short... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 2).order(ByteOrder.nativeOrder());
        for (short value : values) {
            buffer.putShort(value);
        }
        buffer.flip();
        return buffer;
    }
}
