package unnamed;

import android.content.Context;

/** The text video's caption style with lines that turn as they follow each other (style type 1). */
public class RotateTextStyle extends TextStyle {
    public RotateTextStyle(Context context) {
        super(context);
    }

    /** Every other line is turned a quarter. */
    @Override
    protected float angle(int index) {
        return index % 2 == 0 ? 0 : -90;
    }
}
