/*
 * A horizontal ruler view drawn in code, with one tick for each integer from mMinScale to
 * mMaxScale, spaced one hundredth of the screen width apart. Dragging changes mScrollOffset, which
 * slides all ticks under a fixed accent indicator at the horizontal screen centre. The value under
 * that indicator is -mScrollOffset / mScaleMargin. onTouchEvent updates and clamps the offset,
 * reports the current value to the ScrollListener and redraws, while setCurScale sets the offset
 * from a value instead. init runs from every constructor and fixes the tick spacing, the heights
 * and the view's own layout params from styled attributes.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.dalrivio.publik.R;

/**
 * 代码实现的水平刻度尺
 */

public class HorizontalScaleView extends View {

    public String TAG = "ScaleView";

    public Context mContext;
    public Paint mPaint;
    public int mScreenWidth;
    public int mScaleMargin;

    public int mDownX;

    // 刻度尺画布高度
    public int mViewHeight;
    // 刻度尺代表的总共宽度
    public int mTotalWidth;
    // 最大刻度
    public int mMaxScale;
    // 最小刻度
    public int mMinScale;

    // 左右两边刻度
    public int mLeftScale;
    public int mRightScale;

    // 小刻度线高度
    public int mScaleHeight;
    // 大刻度线高度
    public int mBigScaleHeight;

    // 滑动偏移量（滑动距离）
    public int mScrollOffset;
    public int mStartX = 0;
    public int mEndX = 0;

    public float mMaxValue = 1E06F;

    // 滑动监听接口
    public ScrollListener mScrollListener;

    public HorizontalScaleView(Context context) {
        this(context, null);
    }

    public HorizontalScaleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        mContext = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The screen width in pixels drives both the tick spacing and the x position of the
        // indicator.
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 抗锯齿
        mPaint.setDither(true);// 防抖动
        mPaint.setColor(getResources().getColor(R.color.white));

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.vepub_HorizontalScaleView);
        mMaxScale = typedArray.getInteger(R.styleable.vepub_HorizontalScaleView_lf_scale_view_max, 100);
        mMinScale = typedArray.getInteger(R.styleable.vepub_HorizontalScaleView_lf_scale_view_min, 0);
        // 一屏显示100个刻度，每个刻度的的宽度
        mScaleMargin = mScreenWidth / 100;
        // The small tick height defaults to 20 px. Big ticks are twice that and the view is four
        // times that, so a height of 20 gives big ticks of 40 and a view height of 80.
        mScaleHeight = typedArray.getDimensionPixelOffset(R.styleable.vepub_HorizontalScaleView_lf_scale_view_height, 20);

        typedArray.recycle();

        mBigScaleHeight = mScaleHeight * 2;
        // For example, a range of 0..100 on a 1080-px screen gives a margin of 10 and a total
        // width of 1000 px.
        mTotalWidth = (mMaxScale - mMinScale) * mScaleMargin;
        // 标尺高度
        mViewHeight = mScaleHeight * 4;
        // The view assigns its own layout params, sized to the whole ruler width and the computed
        // height.
        setLayoutParams(new ViewGroup.MarginLayoutParams(mTotalWidth, mViewHeight));
    }

    public final void drawCenterLine(Canvas canvas, Paint paint) {
        paint.setColor(getResources().getColor(R.color.white));
        paint.setStrokeWidth(3f);
    }

    /**
     * 绘制指示线
     */
    public final void drawIndicator(Canvas canvas, Paint paint) {

        paint.setColor(getResources().getColor(R.color.colorAccent));
        paint.setStrokeWidth(4f);
        // The indicator sits at the screen centre and spans the same vertical range as a big tick,
        // so it covers a big tick exactly when one is aligned under it.
        canvas.drawLine(mScreenWidth / 2, mViewHeight - mScaleHeight, mScreenWidth / 2, mViewHeight - mScaleHeight - mBigScaleHeight, paint);

    }

    public final void drawScales(Canvas canvas, Paint paint) {
        paint.setColor(getResources().getColor(R.color.white));
        int i = mMinScale;
        int scale = i;
        for (i = mMinScale; i <= mMaxScale; i++) {
            // With offset 0, value 0 lands at the screen centre (540 on a 1080-px screen with
            // margin 10). An offset of -100 moves value 10 there instead.
            int startX = i * mScaleMargin + mScrollOffset + mScreenWidth / 2;

            // The x positions of the first and last ticks are kept for the current frame.
            if (i == mMinScale)
                mStartX = startX;
            if (i == mMaxScale)
                mEndX = startX;

            // Value 0 gets an extra small dot below the tick baseline.
            if (i == 0) {
                paint.setColor(getResources().getColor(R.color.white));
                paint.setStrokeWidth(1f);
                canvas.drawCircle(startX, mViewHeight - mScaleHeight / 3, 6, paint);
            }
            // Values not divisible by 25 are drawn faint. Among them only multiples of 5 get a
            // short line, and the rest draw nothing.
            if (i % 25 != 0) {
                paint.setAlpha(90);//设置alpha
                paint.setStrokeWidth(2f);
                if (i % 5 == 0 && i % 25 != 0) {
                    canvas.drawLine(startX, mViewHeight - mScaleHeight, startX, mViewHeight - mScaleHeight * 2, paint);
                }
            } else {


                // The label bounds are measured for the current major tick. scale starts at
                // mMinScale and advances by 25 with each major tick.
                Rect mBounds = new Rect();
                String txt = String.valueOf(scale);
                paint.getTextBounds(txt, 0, txt.length(), mBounds);
                int h = mBounds.height();
                int w = mBounds.width();

                paint.setAlpha(100);//设置alpha
                int color = getResources().getColor(R.color.white);
                paint.setColor(color);

                paint.setStrokeWidth(4f);
                // Major ticks span mBigScaleHeight, twice the height of the minor lines, and share
                // their bottom edge.
                canvas.drawLine(startX, mViewHeight - mScaleHeight, startX, mViewHeight - mScaleHeight - mBigScaleHeight, paint);
                scale += 25;
            }
        }
    }

    /**
     * Only the bounds are replaced before the redraw; mTotalWidth and the layout params set in
     * init keep their values.
     */
    public void setScaleRange(int maxScale, int minScale) {
        mMaxScale = maxScale;
        mMinScale = minScale;
        invalidate();

    }

    @Override
    public void onDraw(Canvas canvas) {
        // The black background comes first and the indicator comes last, so the indicator is drawn
        // over the ticks.
        canvas.drawColor(getResources().getColor(R.color.black));
        drawCenterLine(canvas, mPaint);
        drawScales(canvas, mPaint);
        drawIndicator(canvas, mPaint);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The height is capped at mViewHeight, while the width follows the parent's spec.
        int exactlyHeightSpec = MeasureSpec.makeMeasureSpec(mViewHeight, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, exactlyHeightSpec);

        mViewWidth = getMeasuredWidth();

        // For example, a view width of 1000, a margin of 10 and a minimum of 0 give 50.
        mLeftScale = mViewWidth / mScaleMargin / 2 + mMinScale;
        mRightScale = mViewWidth / mScaleMargin / 2 + mMinScale;
    }

    public int mDownOffset;
    public int mViewWidth;

    public boolean mEnabled = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                mDownX = x;
                // The offset at touch-down is stored so that each move is applied relative to
                // where the drag began.
                mDownOffset = mScrollOffset;
                break;

            case MotionEvent.ACTION_MOVE:
                // Dragging left makes the offset more negative, which brings higher values under
                // the indicator.
                mScrollOffset = (int) (event.getX() - mDownX + mDownOffset);

                // The offset is clamped to [-max*margin, -min*margin], or [-max*margin, 0] when
                // min is 0. For example, min 10, max 100 and margin 10 keep it between -1000 and
                // -100, so the values stay within 10..100.
                if (mMinScale == 0) {
                    if (mScrollOffset > 0) {
                        mScrollOffset = 0;
                    } else if (mScrollOffset < -mMaxScale * mScaleMargin) {
                        mScrollOffset = -mMaxScale * mScaleMargin;
                    }
                } else {
                    if (mScrollOffset > -mMinScale * mScaleMargin) {
                        mScrollOffset = -mMinScale * mScaleMargin;
                    }
                    if (mScrollOffset < -mMaxScale * mScaleMargin) {
                        mScrollOffset = -mMaxScale * mScaleMargin;
                    }
                }

                if (null != mScrollListener)
                    mScrollListener.onScroll(getCurScale());

                // Every move triggers both a relayout and a redraw.
                requestLayout();
                postInvalidate();
                break;
            // Lifting the finger reports the final value once more.
            case MotionEvent.ACTION_UP:
                if (null != mScrollListener)
                    mScrollListener.onScroll(getCurScale());
                break;
        }
        return true;
    }

    public final int getCurScale() {
        // Integer division truncates, so an offset of -255 with a margin of 10 gives 25.
        return -mScrollOffset / mScaleMargin;
    }

    public void setCurScale(int curScale) {
        // Values outside the range are ignored, and the listener is not called from here.
        if (curScale >= mMinScale && curScale <= mMaxScale) {
            mScrollOffset = -curScale * mScaleMargin;
            invalidate();
        }
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.mScrollListener = scrollListener;
    }

    public interface ScrollListener {
        void onScroll(int currentValue);
    }

}
