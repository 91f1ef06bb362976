package unnamed;

import android.graphics.drawable.GradientDrawable;

/**
 * A solid rectangle of one colour with round corners.
 */
public class RoundCornerDrawable extends GradientDrawable {
    public RoundCornerDrawable(int color, float radius) {
        setColor(color);
        setCornerRadius(radius);
    }
}
