package unnamed;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * Where the subtitle sits: nine places (left to right, top to bottom: 0 top left ... 8 bottom
 * right), then four nudges (left, up, right, down) that move it by STEP. Places and nudges are the
 * layout's first thirteen children, in that order.
 */
public class PositionPanel {
    /** One nudge, as a fraction of the frame. */
    public static final float STEP = 0.01F;
    private static final float[][] NUDGES = {{-STEP, 0}, {0, -STEP}, {STEP, 0}, {0, STEP}};

    public interface Listener {
        /** Move the centre by x + offsetX and y + offsetY (fractions of the frame). */
        void onOffset(float x, float offsetX, float y, float offsetY);

        /** Move it to one of the nine places. */
        void onPosition(int index);
    }

    public void init(View layout, Listener listener) {
        ViewGroup group = (ViewGroup) layout;
        for (int i = 0; i < group.getChildCount() && i < 13; i++) {
            int index = i;
            group.getChildAt(i).setOnClickListener(v -> {
                if (index < 9) {
                    listener.onPosition(index);
                } else {
                    float[] nudge = NUDGES[index - 9];
                    listener.onOffset(nudge[0], 0, nudge[1], 0);
                }
            });
        }
    }

    /**
     * The centre that puts a subtitle of that rect (fractions of the frame) at a place: against the
     * left, middle or right of the frame by column, the top, middle or bottom by row.
     */
    public PointF getCenter(RectF rect, int index) {
        if (index < 0 || index > 8) {
            return null;
        }
        float halfWidth = rect.width() / 2;
        float halfHeight = rect.height() / 2;
        float[] xs = {halfWidth, 0.5F, 1 - halfWidth};
        float[] ys = {halfHeight, 0.5F, 1 - halfHeight};
        return new PointF(xs[index % 3], ys[index / 3]);
    }
}
