package unnamed;

import android.graphics.Bitmap;

/**
 * A timeline thumbnail's state in the cache: its bitmap once taken, and whether a snapshot of it
 * is still pending (so it is not asked for twice).
 */
public class ThumbnailResult {
    public Bitmap bitmap;
    public boolean loading;

    public ThumbnailResult(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setPending(boolean pending) {
        setLoading(pending);
    }

    public boolean isPending() {
        return loading;
    }
}
