package unnamed;

/**
 * A splice layout as its list shows it: its icon and its selected icon (paths in the app's assets).
 */
public class SpliceMode {
    private final String iconPath;
    private final String selectedIconPath;

    public SpliceMode(String iconPath, String selectedIconPath) {
        this.iconPath = iconPath;
        this.selectedIconPath = selectedIconPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getSelectedIconPath() {
        return selectedIconPath;
    }
}
