package unnamed;

import android.content.Context;

/** The text video's caption style with horizontal lines (style type 2). */
public class HorizontalTextStyle extends TextStyle {
    public HorizontalTextStyle(Context context) {
        super(context);
    }
}
