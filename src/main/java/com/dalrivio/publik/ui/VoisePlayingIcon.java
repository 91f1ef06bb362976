package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The music's playing sign: four bars that rise and fall while the music plays and stand still
 * (low) while it is paused.
 */
public class VoisePlayingIcon extends View {
    private static final int BARS = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean playing;
    private long startTime;

    public VoisePlayingIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xFF, 0xD5, 0x00));
    }

    public void startAnim() {
        if (!playing) {
            playing = true;
            startTime = System.currentTimeMillis();
            invalidate();
        }
    }

    public void stopAnim() {
        playing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / (BARS * 2f - 1);
        long elapsed = System.currentTimeMillis() - startTime;
        for (int i = 0; i < BARS; i++) {
            // Each bar swings between a fifth and the whole height, a quarter period after the last.
            float level = playing ? 0.6f + 0.4f * (float) Math.sin(elapsed / 150.0 + i * Math.PI / 2) : 0.2f;
            float left = i * 2 * barWidth;
            canvas.drawRect(left, getHeight() * (1 - level), left + barWidth, getHeight(), paint);
        }
        if (playing) {
            postInvalidateOnAnimation();
        }
    }
}
