/*
 * Draws just two solid rectangles, with no progress text or flicker animation, unlike the
 * library's FlikerProgressBar, which shows its percentage while loading.
 */
package com.beiing.flikerprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for FlikerProgressBar (com.beiing.flikerprogressbar): a plain progress bar in solid
 * colours, progress in percent (0 to 100).
 */
public class FlikerProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private boolean finish;

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    /** Marks the load finished and fills the bar. */
    public void finishLoad() {
        finish = true;
        setProgress(100f);
    }

    public float getProgress() {
        return progress;
    }

    public boolean isFinish() {
        return finish;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(finish ? Color.rgb(0x4C, 0xAF, 0x50) : Color.rgb(0xFF, 0x98, 0x00));
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
