package unnamed;

import android.content.Context;

/** The text video's caption style with lines that turn as they follow each other (style type 1). */
public class RotateTextStyle extends TextStyle {
    public RotateTextStyle(Context context) {
        super(context);
    }
}
