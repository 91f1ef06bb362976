package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * View animations of the editor's screens.
 */
public class ViewAnimUtils {

    /** Fades a view (the play button once playback starts) out after a moment; clearAnimation shows it again. */
    public static void startAnim(Context context, View view) {
        Animation fade = new AlphaAnimation(1f, 0f);
        fade.setStartOffset(1000);
        fade.setDuration(500);
        fade.setFillAfter(true);
        view.startAnimation(fade);
    }
}
