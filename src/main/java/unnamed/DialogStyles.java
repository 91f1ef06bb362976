package unnamed;

import com.altavan.sportdv.R;

/**
 * Window animations of the app's dialogs.
 */
public class DialogStyles {
    public static final int BOTTOM = R.style.DialogBottomAnimation;
}
