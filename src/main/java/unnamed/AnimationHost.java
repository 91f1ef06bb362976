package unnamed;

import android.graphics.Typeface;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.TextDelegate;

/**
 * What hosts an animation's layers and contents: the composition they play, and how its text is
 * drawn (as the font's glyph paths, or with a typeface and text options).
 */
public interface AnimationHost {
    LottieComposition getComposition();

    boolean useGlyphPaths();

    Typeface getTypeface(String family, String style);

    TextDelegate getTextOptions();
}
