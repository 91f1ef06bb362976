package unnamed;

/**
 * The splice screen as its panels see it: the layout mode, the frame's proportion, the border and
 * the edits of one picked item.
 */
public interface SpliceCallback {
    int getCurrentMode();

    void onModeSelected(int position, SpliceMode mode);

    float getProportion();

    void setProportion(float proportion);

    float getBorderScale();

    void setBorderScale(float scale);

    int getBorderColor();

    void setBorderColor(int color);

    void onRotate();

    void onTrim();

    void onReplace();

    void onEditClose();
}
