package unnamed;

import android.graphics.RectF;

import com.alvaza.models.DewatermarkObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of box the mosaic panel offers (blur, mosaic, watermark removal, in that order), each
 * with its first box: a square in the middle of a width x height preview, as fractions of it.
 */
public class OsdStyleFactory {
    private final int width;
    private final int height;

    public OsdStyleFactory(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public List<Style> createStyles() {
        float side = 0.3f;
        float sideY = width > 0 && height > 0 ? side * width / height : side;
        RectF rect = new RectF(0.5f - side / 2, 0.5f - sideY / 2, 0.5f + side / 2, 0.5f + sideY / 2);
        List<Style> styles = new ArrayList<>();
        styles.add(new Style(DewatermarkObject.Type.blur, rect));
        styles.add(new Style(DewatermarkObject.Type.mosaic, rect));
        styles.add(new Style(DewatermarkObject.Type.watermark, rect));
        return styles;
    }

    public static class Style {
        private final DewatermarkObject.Type type;
        private final RectF rect;

        public Style(DewatermarkObject.Type type, RectF rect) {
            this.type = type;
            this.rect = new RectF(rect);
        }

        public DewatermarkObject.Type getType() {
            return type;
        }

        public RectF getRect() {
            return rect;
        }
    }
}
