package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.alvaza.models.AnimationObject;
import com.alvaza.models.MediaObject;

/**
 * Where a media sits over the preview: its shown rectangle, and its key frames moved, turned and
 * sized along with a drag.
 */
public final class AnimGeometry {
    private AnimGeometry() {
    }

    /**
     * The media's shown rectangle as fractions of a width x height preview: the one it was given,
     * else the media fitted into the preview at its own ratio and centred.
     */
    public static RectF getShowRect(MediaObject media, int width, int height) {
        RectF showRect = media.getShowRectF();
        if (showRect != null && !showRect.isEmpty()) {
            return new RectF(showRect);
        }
        if (width <= 0 || height <= 0 || media.getWidth() <= 0 || media.getHeight() <= 0) {
            return new RectF(0, 0, 1, 1);
        }
        float mediaAsp = media.getWidth() / (float) media.getHeight();
        float previewAsp = width / (float) height;
        if (mediaAsp > previewAsp) {
            float h = previewAsp / mediaAsp;
            return new RectF(0, (1 - h) / 2, 1, (1 + h) / 2);
        }
        float w = mediaAsp / previewAsp;
        return new RectF((1 - w) / 2, 0, (1 + w) / 2, 1);
    }

    /**
     * Moves a key frame by (dx, dy) pixels, sizes it by scale and turns it by rotate degrees about
     * its centre, on a width x height preview; the frame's corners stay fractions.
     *
     * @param angle the frame's own angle
     * @return the frame's angle after the turn
     */
    public static float applyTransform(int index, AnimationObject object, int dx, int dy, int width, int height,
                                       float rotate, float angle, float scale) {
        float[] points = new float[]{
                object.getLt().x * width, object.getLt().y * height,
                object.getRt().x * width, object.getRt().y * height,
                object.getRb().x * width, object.getRb().y * height,
                object.getLb().x * width, object.getLb().y * height};
        float centerX = (points[0] + points[4]) / 2 + dx;
        float centerY = (points[1] + points[5]) / 2 + dy;
        Matrix matrix = new Matrix();
        matrix.setTranslate(dx, dy);
        matrix.postScale(scale, scale, centerX, centerY);
        matrix.postRotate(rotate, centerX, centerY);
        matrix.mapPoints(points);
        object.setRectPosition(new PointF(points[0] / width, points[1] / height), new PointF(points[2] / width, points[3] / height),
                new PointF(points[4] / width, points[5] / height), new PointF(points[6] / width, points[7] / height));
        return angle + rotate;
    }
}
