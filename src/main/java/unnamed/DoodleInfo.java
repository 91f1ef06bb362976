package unnamed;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One doodle stroke: its path and the paint it was drawn with.
 */
public class DoodleInfo {
    private Path path;
    private Paint paint;

    public DoodleInfo(Path path, Paint paint) {
        this.path = path;
        this.paint = paint;
    }

    public Path getPath() {
        return path;
    }

    public Paint getPaint() {
        return paint;
    }

    public void recycle() {
        path.reset();
    }
}
