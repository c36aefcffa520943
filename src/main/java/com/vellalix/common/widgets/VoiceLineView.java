/*
 * Draws a sine wave across the view whose height follows setVolume, and a flat line while the
 * static isStop flag is set.
 */
package com.vellalix.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line that waves as high as the microphone's volume while listening, and lies flat once isStop
 * is set.
 */
public class VoiceLineView extends View {

    /**
     * Static, so one flag stops or starts every instance at once.
     */
    public static boolean isStop = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int volume;

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#E53935"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * The volume, from 0 (silence) to 100.
     */
    public void setVolume(int volume) {
        // Values are clamped: e.g. 150 becomes 100 and -5 becomes 0.
        this.volume = Math.max(0, Math.min(volume, 100));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        // The amplitude is a share of half the height: at height 200 and volume 50 it is 100 * 50
        // / 100 = 50 px.
        float amplitude = isStop ? 0 : middle * volume / 100f;
        path.reset();
        path.moveTo(0, middle);
        for (int x = 1; x <= getWidth(); x++) {
            // The sine argument reaches 4π at the right edge, so the line makes two full waves
            // across the width.
            path.lineTo(x, middle + amplitude * (float) Math.sin(4 * Math.PI * x / getWidth()));
        }
        canvas.drawPath(path, paint);
    }
}
