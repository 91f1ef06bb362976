// Stand-in for AndroidAutoSize (unserved): adapts a Resources object again, e.g. before a dialog inflates its layout.
package me.jessyan.autosize;

import android.content.res.Resources;

public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (config.isBaseOnWidth()) {
            AutoSize.autoConvertDensity(resources, config.getDesignWidthInDp(), true);
        } else {
            AutoSize.autoConvertDensity(resources, config.getDesignHeightInDp(), false);
        }
    }
}
