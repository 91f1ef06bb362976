/*
 * A custom view that stores audio levels and draws them as vertical bars scrolling past a fixed
 * center line, over a time ruler where each bar stands for 50 ms. While recording, addLevel
 * appends a clamped level and counts the loud ones. Once paused, touch drags change scrollOffset,
 * and a fast enough release starts a decelerating fling animation that keeps changing it. Each
 * onDraw clamps scrollOffset to the recorded range and sets atBoundary, which the drag and fling
 * code read. It also reports the center time and the edge state to the listener, then draws bars
 * and ticks outward from the center.
 */
package com.dalrivio.lite.demo.zishuo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import androidx.annotation.Nullable;

import com.dalrivio.lite.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.PlaybackTimeFormatter;
import unnamed.TimeUtils;

public class WaveformView extends View {

    /**
     * drawLevelBar maps levels onto bar height using these two bounds: level 30 gives a
     * zero-height bar and level 90 gives 80% of the view height.
     */
    public final int minLevel = 30;  // 最小电平值
    public final int maxLevel = 90; // 最大电平值
    public Paint tickPaint;
    public Paint centerPaint;
    public Paint linePaint;
    public Paint textPaint;
    public boolean paused = false;
    public int color = 0xFFFF0000;
    public int centerLineWidth = 4;
    public int lineWidth = 2;
    public int barSpacing = 8;
    public int tickWidth = 2;
    public int shortTickHeight = 8;
    public int longTickHeight = 8 * 2;
    public int lastTouchX;
    public OnWaveformListener listener;
    public Animation scrollAnimation;
    public Integer alignment = 0;
    public VelocityTracker velocityTracker;
    public Rect textBounds = new Rect();
    public List<Integer> levels = new ArrayList<>();
    /**
     * Only stored levels strictly above minValidLevel are counted here; isLoud compares this count
     * with 20.
     */
    public int loudCount = 0;  // 记录分贝值超过32的声音总数
    public final int minValidLevel = 32;  // 有效声音的最小分贝值
    /**
     * Zero shows the newest bar just left of center, and each step of -(barSpacing + lineWidth)
     * moves the view back one bar. onDraw keeps it within [-levels.size() * 10, 0] with the
     * default widths.
     */
    public int scrollOffset = 0; // 添加一个偏移量，用于实现滚动

    /**
     * Set on every onDraw; it is true when that frame had to clamp scrollOffset.
     */
    public boolean atBoundary = false;

    public boolean timelineInBottom = false;

    /**
     * Horizontal speed at release in pixels per second; its sign gives the fling direction.
     */
    public float flingVelocity = 0;

    public void clearLevels() {
        levels.clear();
        loudCount = 0;
        invalidate();
    }


    public void setListener(OnWaveformListener listener) {
        this.listener = listener;
    }

    public final void initPaints() {
        centerPaint = new Paint();
        centerPaint.setStrokeWidth(centerLineWidth);
        centerPaint.setColor(color);

        linePaint = new Paint();
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setAntiAlias(true);
        linePaint.setColor(getContext().getResources().getColor(R.color.veliteuisdk_one_key_make_solid));

        tickPaint = new Paint();
        tickPaint.setStrokeWidth(tickWidth);
        tickPaint.setColor(getContext().getResources().getColor(R.color.veliteuisdk_edit_text_gray));

        textPaint = new Paint();
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_10));
        textPaint.setAntiAlias(true);
        textPaint.setColor(getContext().getResources().getColor(R.color.veliteuisdk_edit_text_gray));
    }

    public boolean isLoud() {
        return loudCount > 20;  // 如果超过20次有效声音，则返回true
    }

    public void resetScroll() {
        scrollOffset = 0;
        invalidate();
    }

    /**
     * Values above 90 become 90 and values below 32 become 31, so 20 is stored as 31 and not
     * counted. A level of 32 is stored but not counted, and 33 is counted.
     */
    public void addLevel(int level) {
        if (level > maxLevel) {
            level = maxLevel;
        }
        if (level < minValidLevel) {
            level = minValidLevel - 1;
        }
        levels.add(level);
        if (level > minValidLevel) {
            loudCount++;  // 如果分贝值大于32，则增加声音计数
        }
        invalidate();
    }

    /**
     * Drops the animation object as well as cancelling it, so the next startFling builds a new
     * one.
     */
    public void reset() {
        levels.clear();
        loudCount = 0;
        cancelScrollAnimation();
        scrollAnimation = null;
        levels = null;
    }

    /**
     * Releases slower than 300 px/s do nothing. The animation is built once and reused; each frame
     * subtracts (1 - t) * velocity / 100 from scrollOffset, so the step shrinks as the decelerated
     * time t reaches 1. With velocity 1000 at t = 0.5, that is a 5 px step.
     */
    public final void startFling() {
        if (Math.abs(flingVelocity) < 300) {
            // 速度太小，不进行fling
            return;
        }
        if (scrollAnimation == null) {
            scrollAnimation = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    // onDraw refreshes atBoundary, so the fling stops on the frame after a clamp.
                    if (atBoundary) {
                        cancelScrollAnimation();
                    } else {
                        scrollOffset = (int) (scrollOffset - (1 - interpolatedTime) * flingVelocity / 100f);
                        invalidate();
                    }
                }
            };
            scrollAnimation.setInterpolator(new DecelerateInterpolator());
        }
        // Cancelling first lets a new fling replace one still running.
        cancelScrollAnimation();
        scrollAnimation.setDuration(2000); // 动画时间
        startAnimation(scrollAnimation);
    }

    public final void cancelScrollAnimation() {
        if (scrollAnimation != null && !scrollAnimation.hasEnded()) {
            scrollAnimation.cancel();
            clearAnimation();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        int centerX = getWidth() / 2;

        // 绘制中心线
        canvas.drawLine(centerX - centerLineWidth / 2, 0, centerX - centerLineWidth / 2, getHeight(), centerPaint);

        // Pitch of one bar, 10 px with the defaults.
        int totalWidth = barSpacing + lineWidth;
        int startIndex = levels.size();

        // A negative total means the view is scrolled past the oldest bar, and a positive offset
        // means it is past the newest. With 50 levels and pitch 10, an offset of -600 gives a
        // total of -100 and is clamped to -500.
        int totalLength = startIndex * totalWidth + this.scrollOffset;
        if (totalLength < 0) {
            this.scrollOffset = -startIndex * totalWidth;
            atBoundary = true; // totalLength < 0时，触碰到边界
        } else if (this.scrollOffset > 0) {
            this.scrollOffset = 0;
            atBoundary = true; // scrollOffset > 0时，触碰到边界
        } else {
            atBoundary = false;
        }
        // While paused, tells the listener whether the view rests at the newest bar.
        if (paused) {
            if (this.scrollOffset == 0) {
                listener.onEdgeReached(true);
            } else {
                listener.onEdgeReached(false);
            }
        }

        // 偏移量对应的条形数
        int actualIndex = (this.scrollOffset) / totalWidth;

        // Java's % keeps the sign of the dividend, so offset lies in (-10, 0]. For example,
        // scrollOffset -25 gives actualIndex -2 and offset -5.
        int offset = (this.scrollOffset) % totalWidth;
        // 以取模后的偏移量开始绘制
        int time_base = levels.size();
        int count = 1;

        // Walks left from index size + actualIndex - 1, placing each bar one pitch further left
        // and stopping at the left edge or index 0. With 50 levels and actualIndex -2, it starts
        // at index 47 at x = centerX - 10 + 5.
        for (int i = time_base + actualIndex - 1; i >= 0; i--, count++) {
            int x = centerX - (count * totalWidth) - offset;
            if (x < 0) {
                break;
            }
            drawLevelBar(x, levels.get(i), canvas);
        }
        // 初始化 count
        count = 0;

        // 从 startIndex 开始递增遍历右边的条形
        int leftIndex = startIndex + actualIndex;

        // Bars right of center exist only when scrolled back (actualIndex negative). This loop
        // starts with the bar at center and stops at the right edge or the end of the list.
        for (int i = leftIndex; i < levels.size() && i >= 0; i++, count++) {
            int x = ((count * totalWidth) + centerX) - offset; // 计算条形的位置
            if (x > getWidth()) {
                break;
            }
            drawLevelBar(x, levels.get(i), canvas);
        }


        // 绘制时间轴
        int timeIndex = startIndex + actualIndex;
        // Time is bars × 50 ms. Because |offset| < totalWidth, the integer division offset /
        // totalWidth yields 0 here.
        long currentTime = timeIndex * 50;
        listener.onTimeChanged(currentTime - (offset / totalWidth) * 50);
        // 在timeIndex的基础上，向下递减直到找到第一个能被5整除的数
        int tilePos = 0;
        // Steps back to a multiple of 5 so ticks fall every 5 bars (250 ms), and tilePos shifts
        // centerPos onto that tick. For example, 47 becomes 45 with tilePos 2, giving centerPos =
        // centerX - offset - 20.
        while ((timeIndex) % 5 != 0) {
            timeIndex--;
            tilePos++;
        }
        int centerPos = centerX - offset - tilePos * totalWidth;
        int height = getHeight();
        int width = getWidth();

        // 绘制向右的时间刻度线
        int i = 1;
        // Every 20 bars (1000 ms) gets a long tick and a label. With timeIndex 45 and i = 3,
        // bigIndex is 60, which labels 3000 ms.
        while (true) {
            int x = centerPos + i * totalWidth * 5;
            if (x > width) {
                break;
            }
            int bigIndex = i * 5 + timeIndex;
            if (bigIndex % 20 == 0) {
                // 绘制时间刻度的文字和刻度线
                drawTimeLabel(canvas, x, bigIndex * 50);
                if (timelineInBottom) {
                    canvas.drawLine(x, height - longTickHeight, x, height, tickPaint);
                } else {
                    canvas.drawLine(x, 0, x, longTickHeight, tickPaint);
                }
            } else {
                if (timelineInBottom) {
                    canvas.drawLine(x, height - shortTickHeight, x, height, tickPaint);
                } else {
                    canvas.drawLine(x, 0, x, shortTickHeight, tickPaint);
                }
            }
            i++;
        }

        // 绘制向左的时间刻度线
        int j = 0;
        // Starts at centerPos itself (j = 0) and stops at the left edge or before bar 0.
        while (true) {
            int x = centerPos - j * totalWidth * 5;
            if (x < 0) {
                break;
            }
            int bigIndex = timeIndex - j * 5;
            if (bigIndex < 0) {
                break;
            }
            if (bigIndex % 20 == 0) {
                // 绘制时间刻度的文字和刻度线
                drawTimeLabel(canvas, x, bigIndex * 50);
                if (timelineInBottom) {
                    canvas.drawLine(x, height - longTickHeight, x, height, tickPaint);
                } else {
                    canvas.drawLine(x, 0, x, longTickHeight, tickPaint);
                }
            } else {
                if (timelineInBottom) {
                    canvas.drawLine(x, height - shortTickHeight, x, height, tickPaint);
                } else {
                    canvas.drawLine(x, 0, x, shortTickHeight, tickPaint);
                }
            }
            j++;
        }

    }

    /**
     * Height is (level - 30) / 60 × height × 0.8, so level 60 in a 200 px view gives 80. Alignment
     * 0 centers the bar vertically and 1 anchors it to the bottom; any other value leaves every
     * coordinate at 0, drawing a zero-length line.
     */
    public final void drawLevelBar(int x, int level, Canvas canvas) {

        int barHeight = (int) (((level - minLevel + 0f) / (maxLevel - minLevel)) * getHeight() * 0.8);
        int startY = 0;
        int endY = 0;
        int endX = 0;

        switch (alignment) {
            case 0:  // center
                startY = (getHeight() - barHeight) / 2;
                endY = (getHeight() - barHeight) / 2 + barHeight;
                endX = x;
                break;
            case 1:  // bottom
                startY = getHeight() - barHeight;
                endY = getHeight();
                endX = x;
                break;
        }

        canvas.drawLine(x, startY, endX, endY, linePaint);
    }

    /**
     * The text is centered on x; drawText treats y as the baseline, so the label sits at the top
     * edge or just below getHeight().
     */
    public final void drawTimeLabel(Canvas canvas, int x, long time) {
        String text = PlaybackTimeFormatter.format(time);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float y = timelineInBottom ? getHeight() + textBounds.height() : 0;
        canvas.drawText(text, x - textBounds.width() / 2, y, textPaint);
    }


    /**
     * Each stored level covers 50 ms.
     */
    public long getDuration() {
        return levels.size() * 50;
    }

    /**
     * While recording, every touch is consumed and ignored. The tracker is obtained lazily here
     * and released on up or cancel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!paused) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getRawX();
                cancelScrollAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getRawX();

                // At the boundary, only moves heading back into range pass. A negative offset
                // accepts a leftward finger, which raises the offset, and offset 0 accepts a
                // rightward finger.
                if (atBoundary) {
                    // 当触碰到边界时，检查用户是否尝试将滚动方向改变到反方向
                    if (this.scrollOffset < 0 && lastTouchX - x > 0 || this.scrollOffset >= 0 && lastTouchX - x < 0) {
                        // 用户尝试将滚动方向改为反方向，允许用户移动
                    } else {
                        // 不响应触摸事件，因为已经触碰到边界
                        return true;
                    }
                }

                // 移动距离乘以0.7
                this.scrollOffset += (lastTouchX - x) * 0.7;
                lastTouchX = x;
                listener.onDrag(); // 触发拖动回调

                // getXVelocity at ACTION_UP returns the value computed here on the last move, in
                // pixels per second.
                velocityTracker.computeCurrentVelocity(1000); // 1000表示速度单位为 pixels per second

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The tracker is recycled and nulled after the fling starts, so the next down
                // obtains a fresh one.
                flingVelocity = velocityTracker.getXVelocity();
                startFling();
                velocityTracker.clear();
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    /**
     * Divides TimeUtils.toMilliseconds(seconds) by 50 to get a bar index and scrolls so that bar
     * sits at center. With 100 levels and a result of 2000, the target is 60, giving an offset of
     * -600; times past the end pin the offset to 0.
     */
    public void setTime(float seconds) {
        int targetPosition = levels.size() - TimeUtils.toMilliseconds(seconds) / 50;
        if (targetPosition < 0) {
            targetPosition = 0;
        }
        scrollOffset = -targetPosition * (barSpacing + lineWidth);
        invalidate();
    }

    public void setTimelineInBottom(boolean timelineInBottom) {
        this.timelineInBottom = timelineInBottom;
        invalidate();
    }

    /**
     * The paused flag gates touch handling and the edge reports in onDraw.
     */
    public void setRecordingPause(boolean pause) {
        paused = pause;
    }

    /**
     * onDraw calls onTimeChanged and onEdgeReached; drag moves call onDrag.
     */
    public interface OnWaveformListener {
        void onTimeChanged(long time);

        void onDrag();

        void onEdgeReached(boolean isEdge);
    }

    public WaveformView(Context context) {
        super(context);
    }

    /**
     * The inflation constructors set up the paints before the first draw.
     */
    public WaveformView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }


    public WaveformView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }
}
