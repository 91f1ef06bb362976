// Stand-in for AndroidAutoSize (unserved): rescales display metrics so the design width (or height) fills the screen.
package me.jessyan.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import me.jessyan.autosize.unit.UnitsManager;

public final class AutoSize {
    private AutoSize() {
    }

    public static void autoConvertDensityOfGlobal(Activity activity) {
        AutoSizeCompat.autoConvertDensityOfGlobal(activity.getResources());
        if (activity.getApplication() != null) {
            AutoSizeCompat.autoConvertDensityOfGlobal(activity.getApplication().getResources());
        }
    }

    /**
     * One design unit becomes (screen size / design size) pixels: dp through density, sp through
     * scaledDensity (keeping the user's font scale) and the sub-unit through xdpi.
     */
    static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (sizeInDp <= 0 || config.getInitDensity() <= 0) {
            return;
        }
        int screenSize = isBaseOnWidth ? config.getScreenWidth() : config.getScreenHeight();
        float pixelsPerUnit = screenSize / sizeInDp;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        UnitsManager units = config.getUnitsManager();
        if (units.isSupportDP()) {
            metrics.density = pixelsPerUnit;
            metrics.densityDpi = (int) (pixelsPerUnit * DisplayMetrics.DENSITY_DEFAULT);
        }
        if (units.isSupportSP()) {
            metrics.scaledDensity = pixelsPerUnit * (config.getInitScaledDensity() / config.getInitDensity());
        }
        switch (units.getSupportSubunits()) {
            case PT:
                metrics.xdpi = pixelsPerUnit * 72f;
                break;
            case IN:
                metrics.xdpi = pixelsPerUnit;
                break;
            case MM:
                metrics.xdpi = pixelsPerUnit * 25.4f;
                break;
            default:
                break;
        }
    }
}
