package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.alvaza.models.AnimationObject;
import com.alvaza.models.MediaObject;

/**
 * Geometry of a media placed over the preview: where it shows, and its keyframes moved, turned and
 * scaled with a drag. Rectangles and corners are fractions of the preview's size.
 */
public class AnimGeometry {

    /** The media (turned by its angle) fitted into the preview and centred; empty without a size. */
    public static RectF getShowRect(MediaObject media, int previewWidth, int previewHeight) {
        int width = media.getWidth();
        int height = media.getHeight();
        if (media.getShowAngle() % 180 != 0) {
            int swap = width;
            width = height;
            height = swap;
        }
        if (width <= 0 || height <= 0 || previewWidth <= 0 || previewHeight <= 0) {
            return new RectF();
        }
        float scale = Math.min(previewWidth / (float) width, previewHeight / (float) height);
        float w = width * scale / previewWidth;
        float h = height * scale / previewHeight;
        return new RectF((1 - w) / 2, (1 - h) / 2, (1 + w) / 2, (1 + h) / 2);
    }

    /**
     * Moves a keyframe's corners by (dx, dy) pixels of a width x height preview, then turns them by
     * angle degrees and scales them by scale around their moved centre.
     *
     * @return the keyframe's new angle: its angle plus the turn
     */
    public static float applyTransform(int index, AnimationObject object, int dx, int dy, int width, int height,
                                       float angle, float frameAngle, float scale) {
        float[] points = {
                object.getLt().x * width, object.getLt().y * height,
                object.getRt().x * width, object.getRt().y * height,
                object.getRb().x * width, object.getRb().y * height,
                object.getLb().x * width, object.getLb().y * height};
        float centerX = (points[0] + points[2] + points[4] + points[6]) / 4 + dx;
        float centerY = (points[1] + points[3] + points[5] + points[7]) / 4 + dy;
        Matrix matrix = new Matrix();
        matrix.postTranslate(dx, dy);
        matrix.postRotate(angle, centerX, centerY);
        matrix.postScale(scale, scale, centerX, centerY);
        matrix.mapPoints(points);
        object.setRectPosition(new PointF(points[0] / width, points[1] / height), new PointF(points[2] / width, points[3] / height),
                new PointF(points[4] / width, points[5] / height), new PointF(points[6] / width, points[7] / height));
        return frameAngle + angle;
    }
}
