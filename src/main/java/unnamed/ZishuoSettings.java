package unnamed;

/**
 * The text video's style choice while the app runs: the style type (1 rotate, 2 horizontal,
 * 3 vertical), the chosen item of its list and whether the default style is still to be announced.
 */
public class ZishuoSettings {
    private static final ZishuoSettings INSTANCE = new ZishuoSettings();
    private int styleType = 1;
    private int selectedStyle;
    private boolean showDefault = true;

    public static ZishuoSettings getInstance() {
        return INSTANCE;
    }

    public int getStyleType() {
        return styleType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public int getSelectedStyle() {
        return selectedStyle;
    }

    public void setSelectedStyle(int selectedStyle) {
        this.selectedStyle = selectedStyle;
    }

    public boolean isShowDefault() {
        return showDefault;
    }

    public void setShowDefault(boolean showDefault) {
        this.showDefault = showDefault;
    }
}
