package unnamed;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;

/**
 * Loads list icons into image views (through Glide).
 */
public class EditorImageLoader {

    /** A file path, URL or content URI. */
    public static void load(ImageView view, String path) {
        Glide.with(view).load(path).into(view);
    }

    /** A drawable of the app. */
    public static void loadResource(ImageView view, int resId) {
        Glide.with(view).load(resId).into(view);
    }

    /**
     * A picture decoded near width x height (0 or less: the view's size), cut to a circle when
     * asked; priority 1 loads ahead of the lists' 2. An empty path clears the view.
     */
    public static void loadImage(ImageView view, String path, boolean circle, int width, int height, int priority) {
        loadImageWithPlaceholder(view, path, circle, width, height, priority, 0);
    }

    public static void load(ImageView view, String path, boolean circle, int width, int height, int priority, int placeholder) {
        loadImageWithPlaceholder(view, path, circle, width, height, priority, placeholder);
    }

    /** As loadImage, showing a drawable of the app (0: none) until the picture is there and if it fails. */
    public static void loadImageWithPlaceholder(ImageView view, String path, boolean circle, int width, int height,
                                                int priority, int placeholder) {
        RequestBuilder<?> request = Glide.with(view).load(path).placeholder(placeholder).error(placeholder)
                .priority(priority <= 1 ? Priority.HIGH : Priority.NORMAL);
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        if (circle) {
            request = request.circleCrop();
        }
        request.into(view);
    }
}
