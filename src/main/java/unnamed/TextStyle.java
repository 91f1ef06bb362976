package unnamed;

import android.content.Context;

/**
 * A text video's caption style (rotating, horizontal or vertical lines), made for the screen it
 * shows on; the style panel hands the chosen one to its host.
 */
public abstract class TextStyle {
    public final Context context;

    protected TextStyle(Context context) {
        this.context = context;
    }
}
