package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * One sticker on the picture: its bitmap, centre (in picture pixels), scale and angle.
 */
public class StickerInfo {
    private Bitmap bitmap;
    private float centerX;
    private float centerY;
    private float scale;
    private float angle;

    /** Placed at the centre of a width x height picture, at a quarter of its shorter side. */
    public StickerInfo(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.centerX = width / 2f;
        this.centerY = height / 2f;
        this.scale = Math.min(width, height) / 4f / Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()));
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    /** Draws the bitmap around its centre, then maps picture pixels by rate (e.g. to a view). */
    public Matrix getMatrix(float rate) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(angle);
        matrix.postTranslate(centerX, centerY);
        matrix.postScale(rate, rate);
        return matrix;
    }

    /** The sticker's bounds in picture pixels mapped by rate. */
    public RectF getBounds(float rate) {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getMatrix(rate).mapRect(rect);
        return rect;
    }
}
