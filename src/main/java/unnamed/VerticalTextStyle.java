package unnamed;

import android.content.Context;

/** The text video's caption style with vertical lines (style type 3). */
public class VerticalTextStyle extends TextStyle {
    public VerticalTextStyle(Context context) {
        super(context);
    }

    /** Each character on a row of its own. */
    @Override
    protected String[] rows(String text) {
        return text.split("(?!^)");
    }
}
