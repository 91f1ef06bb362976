package unnamed;

/**
 * A text-video style as its list shows it: its cover icon (a URL or path).
 */
public class StyleInfo {
    private final String icon;

    public StyleInfo(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }
}
