/*
 * Sets a view's background drawable; null removes the background.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBackgrounds {
    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
