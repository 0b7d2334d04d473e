/*
 * Stand-in for the device's audio visualizer engine, which a device holds and the host
 * (Robolectric) does not: the capture size range and maximum capture rate that
 * android.media.audiofx.Visualizer reads from native code. Capture data still flows through
 * Robolectric's ShadowVisualizer (setSource, triggerDataCapture).
 */
package com.norneren.zmusicplayer.device;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * Robolectric shadow of Visualizer answering the device's capture limits, so the app's
 * visualizers can size and rate their capture.
 */
@Implements(Visualizer.class)
public class DeviceVisualizer extends ShadowVisualizer {

    /** Smallest and largest capture size in bytes. */
    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }

    /** Highest capture rate in millihertz. */
    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }
}
