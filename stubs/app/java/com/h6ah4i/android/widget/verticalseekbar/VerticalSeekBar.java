/*
 * Stand-in for VerticalSeekBar of the com.h6ah4i.android.widget.verticalseekbar library: the
 * served 1.0.0 is built on AndroidX and can't sit beside the support library. A SeekBar drawn and
 * touched upright, with 0 at the bottom; PlayActivity's volume popup uses it.
 */
package com.h6ah4i.android.widget.verticalseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalSeekBar extends AppCompatSeekBar {
    private OnSeekBarChangeListener mListener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bar is measured lying down, then stood up.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The thumb is placed again along the upright length.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                setProgressFromUser(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressFromUser(event.getY());
                break;
            case MotionEvent.ACTION_UP:
                setProgressFromUser(event.getY());
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    /** Top is max and bottom is 0; the listener hears the change as made by the user. */
    private void setProgressFromUser(float y) {
        int oldProgress = getProgress();
        super.setOnSeekBarChangeListener(null);
        setProgress(getMax() - (int) (getMax() * y / getHeight()));
        super.setOnSeekBarChangeListener(mListener);
        if (mListener != null && getProgress() != oldProgress) {
            mListener.onProgressChanged(this, getProgress(), true);
        }
    }
}
