/*
 * Draws a battery outline with a cap on its right and a fill bar whose length follows the
 * drawable's level, clamped to 0–100. A level change redraws it, and the alpha given to setAlpha
 * is kept and applied to every part.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import android.graphics.drawable.Drawable;

/**
 * A battery icon filled to its level (0 to 100 percent); red at 20 percent and below.
 */
public class BatteryDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int alpha = 255;

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect b = getBounds();
        // The stroke is a tenth of the height, at least 1 px, and the cap takes a tenth of the
        // width. For 60×30 bounds this gives a stroke of 3, a cap of 6, and a body from 1.5 to
        // 52.5, 51 wide.
        float stroke = Math.max(1f, b.height() / 10f);
        float capWidth = b.width() / 10f;
        RectF body = new RectF(b.left + stroke / 2, b.top + stroke / 2, b.right - capWidth - stroke / 2, b.bottom - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.WHITE);
        // setColor also replaces the alpha, so the stored alpha is set again after each colour
        // change.
        paint.setAlpha(alpha);
        canvas.drawRect(body, paint);
        paint.setStyle(Paint.Style.FILL);
        // The cap is filled and covers the middle third of the height.
        canvas.drawRect(b.right - capWidth, b.top + b.height() / 3f, b.right, b.bottom - b.height() / 3f, paint);
        int level = Math.max(0, Math.min(100, getLevel()));
        paint.setColor(level <= 20 ? Color.RED : Color.GREEN);
        paint.setAlpha(alpha);
        // The fill sits 1.5 strokes inside the body. In the 60×30 case inner is 4.5, which leaves
        // 42 px, so level 50 fills 21 px.
        float inner = stroke * 1.5f;
        canvas.drawRect(body.left + inner, body.top + inner,
                body.left + inner + (body.width() - 2 * inner) * level / 100f, body.bottom - inner, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return 60;
    }

    @Override
    public int getIntrinsicHeight() {
        return 30;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
