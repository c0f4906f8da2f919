/*
 * A view that draws a progress value as a stroked arc. setProgress stores the value and asks for a
 * redraw. onDraw then sizes the arc to the view's current width and height.
 */
package com.lorbevio.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a per cent, from 0 to 100, as an arc that starts at the top and runs clockwise.
 */
public class CircularProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 6 dp, turned into pixels by the screen density: 12 px at density 2.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(46, 125, 50));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on the oval's edge, so insetting by half its width keeps the whole
        // ring inside the view.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The sweep is progress × 3.6 degrees, and the value is used as given. For example, 25
        // sweeps 90°, from 12 to 3 o'clock.
        canvas.drawArc(bounds, -90, progress * 360f / 100, false, paint);
    }
}
