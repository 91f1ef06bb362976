package unnamed;

import com.alvaza.models.MediaObject;

/**
 * What the collage panel's menu asks its host to do with the collage being edited.
 */
public interface CollageCallback {
    void onSelectMedia(MediaObject mediaObject);

    void onReplace();

    void onVolume();

    void onSpeed();

    void onCopy();

    void onSplit();

    void onDelete();

    void onFlip();

    void onMirror();

    void onRotate();

    void onCrop();

    void onAlpha();

    void onFilter();

    void onMask();

    void onBeauty();

    void onAdjust();

    void onAnimation();

    void onMix();
}
