/*
 * Draws the time ruler: a label for each whole second, with second 0 at half the screen width and
 * seconds spaced unitWidth / scale pixels apart. Labels that would crowd the previous one are
 * skipped, and dots mark the midpoints between drawn labels. At smaller scales, frame labels and
 * dots are added between seconds. Spacing and marks are recomputed in onDraw from
 * TimelineConfig.scale, so a redraw is enough after zooming.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.publik.R;

import unnamed.PlaybackTimeFormatter;
import unnamed.TimeUtils;
import unnamed.TimelineConfig;

/**
 * TimelineView 是一个自定义的视图，用于处理编辑时的时间轴
 */
public class TimelineView extends View {
    public String logTag = TimelineView.class.getSimpleName();

    /**
     * Pixel width of one scale unit; at scale 0.5 with unitWidth 60, one second spans 120 px.
     */
    public int unitWidth;

    public int circleRadius = 3;
    /**
     * Half the screen width: second 0 sits here, and the loop stops once a second passes
     * getWidth() - centerX, which leaves the same margin on the right.
     */
    public int centerX;

    public Paint textPaint;

    public Rect textBounds = new Rect();
    // 缩放比例
    public float scale = 1.0f;

    public TimelineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public TimelineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public final String formatTime(long timeMillis) {
        return PlaybackTimeFormatter.format(timeMillis);
    }

    /**
     * Reads TimelineConfig once at construction; onDraw re-reads only the scale.
     */
    public final void initPaints(Context context) {
        unitWidth = TimelineConfig.thumbWidth;
        this.scale = TimelineConfig.scale;
        centerX = CoreUtils.getMetrics().widthPixels / 2;

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(CoreUtils.dip2px(context, 8));
        textPaint.setColor(ContextCompat.getColor(context, R.color.vepub_time_white_50));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        scale = TimelineConfig.scale;
        float x = centerX;
        // The width of the zero-time label sets the minimum spacing: a label is drawn only if its
        // x lies more than twice that width past the last drawn label.
        String centerTime = formatTime(TimeUtils.toMilliseconds(0));
        textPaint.getTextBounds(centerTime, 0, centerTime.length(), textBounds);
        Rect bounds = new Rect();
        float lastX = 0;
        // The loop has no bound of its own and ends only through the width test at its bottom.
        for (int second = 0; ; second++) {
            // 绘制整数秒的时间文本
            String timeText = formatTime(TimeUtils.toMilliseconds(second));
            textPaint.getTextBounds(timeText, 0, timeText.length(), bounds);
            int measureHeight = bounds.height();
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // Baseline that centres the text vertically in the view using the font's top and
            // bottom metrics.
            int baseline = getHeight() / 2 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            if (x > textBounds.width() * 2 + lastX) {
                canvas.drawText(timeText, x, baseline, textPaint);
                //绘制整数秒的圆点
                if (lastX > 0 && scale > 0.3) {
                    canvas.drawCircle((lastX + x) / 2, baseline - measureHeight / 2, circleRadius, textPaint);
                }
                lastX = x;
            }

            // 缩放比例在 0.3 到 0.6 之间时，绘制 10f、20f 帧刻度及其间的圆点
            if (scale <= 0.6 && scale > 0.3) {
                // Marks at sixths of a second: dots at 1/6, 1/2 and 5/6, with labels at 1/3 and
                // 2/3; they are drawn for every second, even when that second's own label was
                // skipped.
                canvas.drawCircle(centerX + (second + 0.16666667f) / scale * unitWidth, baseline - measureHeight / 2, circleRadius, textPaint);
                String stime = "10f";
                textPaint.getTextBounds(stime, 0, stime.length(), bounds);
                measureHeight = bounds.height();
                // 绘制文本
                canvas.drawText("10f", centerX + (second + 0.33333334f) / scale * unitWidth, baseline, textPaint);
                canvas.drawCircle(centerX + (second + 0.5f) / scale * unitWidth, baseline - measureHeight / 2, circleRadius, textPaint);
                stime = "20f";
                textPaint.getTextBounds(stime, 0, stime.length(), bounds);
                measureHeight = bounds.height();
                canvas.drawText("20f", centerX + (second + 0.6666667f) / scale * unitWidth, baseline, textPaint);
                canvas.drawCircle(centerX + (second + 0.8333333f) / scale * unitWidth, baseline - measureHeight / 2, circleRadius, textPaint);
            }

            // 如果缩放比例小于等于 0.3，绘制更多的圆点
            if (scale <= 0.3) {
                // Marks at twelfths of a second: dots at the odd twelfths and labels 5f to 25f at
                // the even twelfths.
                canvas.drawCircle(centerX + (second + 0.083333336f) / scale * unitWidth, baseline - measureHeight / 2, circleRadius, textPaint);
                String stime = "5f";
                textPaint.getTextBounds(stime, 0, stime.length(), bounds);
                measureHeight = bounds.height();
                canvas.drawText("5f", centerX + (second + 0.16666667f) / scale * unitWidth, baseline, textPaint);
                canvas.drawCircle(centerX + (second + 0.25f) / scale * unitWidth, baseline - measureHeight / 2, circleRadius, textPaint);
                stime = "10f";
                textPaint.getTextBounds(stime, 0, stime.length(), bounds);
                measureHeight = bounds.height();
                canvas.drawText("10f", centerX + (second + 0.33333334f) / scale * unitWidth, baseline, textPaint);
                canvas.drawCircle(centerX + (second + 0.41666666f) / scale * unitWidth, baseline - measureHeight / 2, circleRadius, textPaint);
                stime = "15f";
                textPaint.getTextBounds(stime, 0, stime.length(), bounds);
                measureHeight = bounds.height();
                canvas.drawText("15f", centerX + (second + 0.5f) / scale * unitWidth, baseline, textPaint);
                canvas.drawCircle(centerX + (second + 0.5833333f) / scale * unitWidth, baseline - measureHeight / 2, circleRadius, textPaint);
                stime = "20f";
                textPaint.getTextBounds(stime, 0, stime.length(), bounds);
                measureHeight = bounds.height();
                canvas.drawText("20f", centerX + (second + 0.6666667f) / scale * unitWidth, baseline, textPaint);
                canvas.drawCircle(centerX + (second + 0.75f) / scale * unitWidth, baseline - measureHeight / 2, circleRadius, textPaint);
                stime = "25f";
                textPaint.getTextBounds(stime, 0, stime.length(), bounds);
                measureHeight = bounds.height();
                canvas.drawText("25f", centerX + (second + 0.8333333f) / scale * unitWidth, baseline, textPaint);
                canvas.drawCircle(centerX + (second + 0.9166667f) / scale * unitWidth, baseline - measureHeight / 2, circleRadius, textPaint);
            }
            // x of the next second, used for that second's label on the next pass and for the exit
            // test below.
            x = centerX + (second + 1) / scale * unitWidth;
            // 如果下一秒的位置已经超出视图宽度减去中心偏移，退出循环
            if (x > getWidth() - centerX) {
                break;
            }
        }
    }
}
