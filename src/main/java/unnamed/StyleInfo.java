package unnamed;

/**
 * A text-video style as its list shows it: its cover icon (a URL or path), and the caption style
 * it stands for.
 */
public class StyleInfo {
    private final String icon;
    private final TextStyle textStyle;

    public StyleInfo(String icon) {
        this(icon, null);
    }

    public StyleInfo(String icon, TextStyle textStyle) {
        this.icon = icon;
        this.textStyle = textStyle;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    public String getIcon() {
        return icon;
    }
}
