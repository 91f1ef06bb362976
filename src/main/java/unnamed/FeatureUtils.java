package unnamed;

import java.util.Observable;

/**
 * Editor feature state shared between panels: the selected position of the current feature list,
 * which observers hear when it changes.
 */
public class FeatureUtils extends Observable {
    private static final FeatureUtils INSTANCE = new FeatureUtils();

    private int position;

    public static FeatureUtils getInstance() {
        return INSTANCE;
    }

    public void setPosition(int position) {
        this.position = position;
        setChanged();
    }

    public static void notifyChanged() {
        INSTANCE.notifyObservers(INSTANCE.position);
    }
}
