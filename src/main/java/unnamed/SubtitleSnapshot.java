package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.dalrivio.pro.picture.model.SubtitleInfo;

import java.util.ArrayList;

/**
 * The edit state of one picture: its size, crop (normalised), transform, background colour and
 * the subtitles, doodles and stickers on it (in picture pixels).
 */
public class SubtitleSnapshot {
    private int width;
    private int height;
    private RectF cropRect;
    private float rotation = 0f;
    private float scale = 1f;
    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private int backgroundColor = Color.BLACK;
    private ArrayList<SubtitleInfo> subtitleInfos = new ArrayList<>();
    private ArrayList<DoodleInfo> doodleInfos = new ArrayList<>();
    private ArrayList<StickerInfo> stickerList = new ArrayList<>();

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The shown part of the picture (its crop) as fractions of the picture, as the subtitle view reads it. */
    public RectF getSourceRect() {
        return getCropRect();
    }

    /** The shown part of the picture in its own pixels, where stickers are placed. */
    public RectF getContentRect() {
        RectF crop = getCropRect();
        return new RectF(crop.left * width, crop.top * height, crop.right * width, crop.bottom * height);
    }

    /** The crop as fractions of the picture; none set means the whole picture. */
    public RectF getCropRect() {
        return cropRect == null ? new RectF(0, 0, 1, 1) : new RectF(cropRect);
    }

    public void setCropRect(RectF cropRect) {
        this.cropRect = cropRect == null ? null : new RectF(cropRect);
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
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
        return subtitleInfos;
    }

    public void setSubtitleInfos(ArrayList<SubtitleInfo> subtitleInfos) {
        this.subtitleInfos = new ArrayList<>(subtitleInfos);
    }

    /** Copies for an editing view, which resets its own strokes when it is cleared. */
    public ArrayList<DoodleInfo> getDoodleInfos() {
        return copyOf(doodleInfos);
    }

    public ArrayList<DoodleInfo> getDoodleList() {
        return doodleInfos;
    }

    public void setDoodleInfos(ArrayList<DoodleInfo> doodleInfos) {
        this.doodleInfos = copyOf(doodleInfos);
    }

    private static ArrayList<DoodleInfo> copyOf(ArrayList<DoodleInfo> list) {
        ArrayList<DoodleInfo> copies = new ArrayList<>();
        for (DoodleInfo info : list) {
            copies.add(new DoodleInfo(new Path(info.getPath()), new Paint(info.getPaint())));
        }
        return copies;
    }

    public ArrayList<StickerInfo> getStickerList() {
        return stickerList;
    }

    public void setStickerList(ArrayList<StickerInfo> stickerList) {
        this.stickerList = new ArrayList<>(stickerList);
    }

    public void release() {
        subtitleInfos.clear();
        doodleInfos.clear();
        stickerList.clear();
    }
}
