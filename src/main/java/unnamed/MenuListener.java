/*
 * Callbacks that MenuController calls for its buttons, by position 0 to 15 in declaration order;
 * any other position goes to onMix.
 */
package unnamed;

/**
 * The collage menu's buttons, one action each.
 */
public interface MenuListener {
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
