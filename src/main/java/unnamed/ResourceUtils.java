/*
 * Static helpers that read a color through ContextCompat and a dimension, as a pixel float, from
 * the context's resources.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * <pre>
 * 资源获取
 * </pre>
 */

public class ResourceUtils {

    public static int getColorCompat(@NonNull Context context, @ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    public static float getDimensionCompat(@NonNull Context context, @DimenRes int id) {
        return context.getResources().getDimension(id);
    }

}
