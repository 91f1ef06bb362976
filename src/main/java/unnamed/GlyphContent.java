package unnamed;

import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.model.content.ShapeGroup;
import com.airbnb.lottie.model.content.ShapePath;
import com.airbnb.lottie.utils.MiscUtils;
import com.alvaza.graphics.Path;

import java.util.List;

/**
 * One shape of a font's glyph, drawn as its path: the first shape of each of its paths, nested
 * groups included.
 */
public class GlyphContent {
    public final AnimationHost animationHost;
    public final BaseContentLayer layer;
    public final ShapeGroup shapeGroup;
    public final Path path = new Path();

    public GlyphContent(AnimationHost animationHost, BaseContentLayer layer, ShapeGroup shapeGroup) {
        this.animationHost = animationHost;
        this.layer = layer;
        this.shapeGroup = shapeGroup;
    }

    /**
     * Built anew on each call, since the caller transforms the path it gets.
     */
    public Path getPath() {
        path.reset();
        addPaths(shapeGroup.getItems());
        return path;
    }

    private void addPaths(List<ContentModel> items) {
        for (ContentModel item : items) {
            if (item instanceof ShapeGroup) {
                addPaths(((ShapeGroup) item).getItems());
            } else if (item instanceof ShapePath && !((ShapePath) item).isHidden()) {
                ShapeData shapeData = ((ShapePath) item).getShapePath().getKeyframes().get(0).startValue;
                android.graphics.Path shapePath = new android.graphics.Path();
                MiscUtils.getPathFromData(shapeData, shapePath);
                path.addPath(shapePath);
            }
        }
    }
}
