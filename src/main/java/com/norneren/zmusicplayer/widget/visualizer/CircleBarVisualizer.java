/*
 * Draws the captured spectrum as bars radiating outwards from a circle in the centre of the view;
 * the circle's radius is a quarter of the view's smaller side, and a bar at full level is as long
 * as that radius.
 */
package com.norneren.zmusicplayer.widget.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class CircleBarVisualizer extends BaseVisualizer {

    private static final int BAR_COUNT = 60;

    public CircleBarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBytes == null) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        // Each bar takes half of its share of the circle's circumference.
        mPaint.setStrokeWidth((float) (Math.PI * radius / BAR_COUNT));
        for (int i = 0; i < BAR_COUNT; i++) {
            double angle = 2 * Math.PI * i / BAR_COUNT;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            float length = radius * (1 + getLevel(i, BAR_COUNT));
            canvas.drawLine(centerX + radius * cos, centerY + radius * sin,
                    centerX + length * cos, centerY + length * sin, mPaint);
        }
    }
}
