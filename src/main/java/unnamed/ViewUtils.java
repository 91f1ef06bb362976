package unnamed;

import android.view.View;

public class ViewUtils {
    /**
     * Gives the view a solid background of the given colour with round corners.
     */
    public static void setRoundBackground(View view, CornerParams params) {
        view.setBackground(new RoundCornerDrawable(params.color, params.radius));
    }
}
