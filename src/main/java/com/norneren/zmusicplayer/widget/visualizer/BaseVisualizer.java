/*
 * Base of the visualizer views. setPlayer attaches an android.media.audiofx.Visualizer to an audio
 * session and keeps the latest spectrum (FFT) it captures in mBytes, redrawing the view on each
 * capture; subclasses draw it as bars with mPaint, whose colour setColor sets. release lets the
 * Visualizer go; setPlayer attaches a new one.
 */
package com.norneren.zmusicplayer.widget.visualizer;

import android.content.Context;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseVisualizer extends View {

    /**
     * Latest FFT capture, null until the first one arrives.
     */
    protected byte[] mBytes;
    protected Paint mPaint;
    private Visualizer mVisualizer;

    public BaseVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setPlayer(int audioSessionId) {
        mVisualizer = new Visualizer(audioSessionId);
        mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {

            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
                mBytes = fft;
                invalidate();
            }
        }, Visualizer.getMaxCaptureRate() / 2, false, true);
        mVisualizer.setEnabled(true);
        // The screens stop the view with setEnabled(false) and later test isEnabled() to know
        // whether a Visualizer is still attached, so the view is enabled again with each one.
        setEnabled(true);
    }

    /**
     * Screens call this also when setPlayer never ran, or after an earlier release.
     */
    public void release() {
        if (mVisualizer != null) {
            mVisualizer.release();
            mVisualizer = null;
        }
    }

    /**
     * Loudness, from 0 to 1, of the frequency that bar number bar of barCount stands for; the bars
     * share out the captured frequencies evenly from the lowest up.
     */
    protected float getLevel(int bar, int barCount) {
        // mBytes holds the real and imaginary parts of frequency k at 2k and 2k + 1, for k from 1
        // to length / 2 - 1.
        int k = 1 + bar * (mBytes.length / 2 - 1) / barCount;
        double magnitude = Math.hypot(mBytes[2 * k], mBytes[2 * k + 1]);
        // A magnitude reaches at most about 181 (128 times the square root of 2).
        return (float) Math.min(1, Math.log10(1 + magnitude) / Math.log10(182));
    }
}
