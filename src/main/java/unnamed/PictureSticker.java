package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A sticker on a picture: its picture, its centre (fractions of the picture's width and height),
 * its scale and rotation (degrees), and whether it is the selected one.
 */
public class PictureSticker {
    private final Bitmap bitmap;
    private final int width;
    private final int height;
    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private float scale = 1f;
    private float rotation;
    private boolean selected;

    /** A sticker in the middle of a picture of width x height pixels. */
    public PictureSticker(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getSourceBitmap() {
        return bitmap;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /** The centre's x, as a fraction of the picture's width. */
    public float getX() {
        return centerX;
    }

    public void setX(float x) {
        centerX = x;
    }

    public float getY() {
        return centerY;
    }

    public void setY(float y) {
        centerY = y;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Places the sticker's picture on a canvas where one picture pixel is viewScale canvas pixels:
     * centred on its centre, scaled and rotated about it.
     */
    public Matrix getMatrix(float viewScale) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale * viewScale, scale * viewScale);
        matrix.postRotate(rotation);
        matrix.postTranslate(centerX * width * viewScale, centerY * height * viewScale);
        return matrix;
    }

    public void recycle() {
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
