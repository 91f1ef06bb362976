/*
 * Fills one dark grey shape in the view's top-left corner. It is a quarter disc of radius
 * arcRadius centred on the top edge at x = arcRadius, with its top-right corner rounded by
 * curveWidth.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alvaza.base.lib.utils.CoreUtils;

public class DownBgView extends View {

    public int arcRadius = 20;
    public int curveWidth = 3;
    public Path path;
    public Paint fillPaint = new Paint();

    public DownBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DownBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Converts the dp fields to pixels in place, so it must run only once per instance; a second
     * call would scale them again.
     */
    public final void init(Context context){
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.parseColor("#414141"));
        path = new Path();
        arcRadius = CoreUtils.dip2px(context, arcRadius);
        curveWidth = CoreUtils.dip2px(context, curveWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // bigStage is the circle of radius arcRadius centred at (arcRadius, 0); miniStage is the
        // small circle of radius curveWidth at the top-right corner.
        RectF bigStage = new RectF(0, -arcRadius, 2 * arcRadius, arcRadius);
        RectF miniStage = new RectF(arcRadius - 2 * curveWidth, 0, arcRadius, 2 * curveWidth);
        path.moveTo(0, 0);
        path.lineTo(arcRadius - curveWidth, 0);
        // Turns from the top edge down into the right edge at (arcRadius, curveWidth).
        path.arcTo(miniStage, -90, 90, false);
        path.lineTo(arcRadius, arcRadius);
        // Sweeps from the bottom of the big circle at (arcRadius, arcRadius) round to its leftmost
        // point (0, 0), closing the curved side.
        path.arcTo(bigStage, 90,90, false);
        path.close();
        canvas.drawPath(path,fillPaint);
    }

}
