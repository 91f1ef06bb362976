/*
 * Holds the edit state of one picture as plain values that the editor reads and writes. The crop
 * is kept in fractions of the source size, and the output size in pixels is derived from it. The
 * setters for the overlay lists store copies, while the getters hand out the live lists, so
 * changes made through a getter stay in the model. release recycles the doodles and stickers and
 * empties all three lists. getWidth and getHeight return 0 until setSourceSize is called.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.RectF;

import com.dalrivio.lite.demo.editpicture.model.SubtitleInfo;

import java.util.ArrayList;

/**
 * The edits of one picture: the source's size, the crop (a rect in fractions of the source's
 * width and height), the picture's move (centre, 0.5 = middle), scale, rotation and flips under
 * the crop, the background colour, and the texts, doodles and stickers laid over it.
 */
public class EditDataModel {
    private int sourceWidth;
    private int sourceHeight;
    /**
     * The default crop covers the whole source; each side of the rect is a fraction from 0 to 1.
     */
    private RectF cropRect = new RectF(0, 0, 1, 1);
    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private float scale = 1f;
    private float rotateAngle;
    private boolean flipHorizontal;
    private boolean flipVertical;
    /**
     * Defaults to opaque black.
     */
    private int backgroundColor = Color.BLACK;
    private ArrayList<SubtitleInfo> subtitleInfos = new ArrayList<>();
    private ArrayList<DoodleInfo> doodleInfos = new ArrayList<>();
    private ArrayList<PictureSticker> stickers = new ArrayList<>();
    /** The colour adjustment: contrast and saturation (1 = unchanged), hue turn (0..1 of a turn). */
    private float contrast = 1f;
    private float saturation = 1f;
    private float hue;
    /** The look-up filter's picture (null: none) and its strength (0..1). */
    private String filterPath;
    private float filterValue = 1f;

    public void setSourceSize(int width, int height) {
        sourceWidth = width;
        sourceHeight = height;
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    public int getSourceHeight() {
        return sourceHeight;
    }

    /**
     * Same as getSourceWidth: the size before the crop.
     */
    public int getImageWidth() {
        return sourceWidth;
    }

    public int getImageHeight() {
        return sourceHeight;
    }

    /** Width of the cropped picture in source pixels. */
    public int getWidth() {
        // A crop from 0.25 to 0.75 on a 1080-wide source gives round(0.5 × 1080) = 540.
        return Math.round(cropRect.width() * sourceWidth);
    }

    public int getHeight() {
        return Math.round(cropRect.height() * sourceHeight);
    }

    public RectF getCropRect() {
        // Returns the live rect, so changing it changes the crop.
        return cropRect;
    }

    /** A null rect crops nothing. */
    public void setCropRect(RectF cropRect) {
        // The rect is kept as given, not copied, so later changes to the caller's rect move the
        // crop too.
        this.cropRect = cropRect == null ? new RectF(0, 0, 1, 1) : cropRect;
    }

    /** The area the overlays are laid out in: the crop. */
    public RectF getBounds() {
        // Returns the same object as getCropRect.
        return cropRect;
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

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    public void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public ArrayList<SubtitleInfo> getSubtitleInfos() {
        // Returns the live list: adding to it adds to the model, unlike the setter, which copies.
        return subtitleInfos;
    }

    public void setSubtitleInfos(ArrayList<SubtitleInfo> subtitleInfos) {
        // A copy is kept, so later changes to the caller's list don't reach the model; a null list
        // throws NullPointerException.
        this.subtitleInfos = new ArrayList<>(subtitleInfos);
    }

    public ArrayList<DoodleInfo> getDoodleInfos() {
        return doodleInfos;
    }

    public void setDoodleInfos(ArrayList<DoodleInfo> doodleInfos) {
        this.doodleInfos = new ArrayList<>(doodleInfos);
    }

    public ArrayList<PictureSticker> getStickers() {
        return stickers;
    }

    public void setStickers(ArrayList<PictureSticker> stickers) {
        this.stickers = new ArrayList<>(stickers);
    }

    public float getContrast() {
        return contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public float getHue() {
        return hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    public String getFilterPath() {
        return filterPath;
    }

    public void setFilterPath(String filterPath) {
        this.filterPath = filterPath;
    }

    public float getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(float filterValue) {
        this.filterValue = filterValue;
    }

    /** Frees the doodles' and stickers' pictures. */
    public void release() {
        for (DoodleInfo info : doodleInfos) {
            // Each doodle's path is reset and each sticker recycled before the lists are cleared.
            info.recycle();
        }
        for (PictureSticker sticker : stickers) {
            sticker.recycle();
        }
        doodleInfos.clear();
        stickers.clear();
        // Texts are dropped without any recycle call.
        subtitleInfos.clear();
    }
}
