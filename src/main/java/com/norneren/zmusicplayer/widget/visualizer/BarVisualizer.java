/*
 * Draws the captured spectrum as a row of bars across the view's width, standing on its bottom
 * edge, the lowest frequencies on the left.
 */
package com.norneren.zmusicplayer.widget.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class BarVisualizer extends BaseVisualizer {

    private static final int BAR_COUNT = 50;

    public BarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBytes == null) {
            return;
        }
        float barWidth = getWidth() / (float) BAR_COUNT;
        for (int i = 0; i < BAR_COUNT; i++) {
            float top = getHeight() * (1 - getLevel(i, BAR_COUNT));
            // A quarter of each slot is left as the gap between bars.
            canvas.drawRect(i * barWidth, top, (i + 0.75f) * barWidth, getHeight(), mPaint);
        }
    }
}
