package unnamed;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads list icons into image views (through Glide).
 */
public class ImageLoader3 {

    /** A file path, URL or content URI. */
    public static void load(ImageView view, String path) {
        Glide.with(view).load(path).into(view);
    }
}
