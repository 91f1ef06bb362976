// Stand-in for AndroidAutoSize (unserved): the adaptation settings, read from the manifest's design size, and the hook that adapts each activity as it is created.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import me.jessyan.autosize.unit.UnitsManager;
import me.jessyan.autosize.utils.ScreenUtils;

public final class AutoSizeConfig {
    private static final String KEY_DESIGN_WIDTH_IN_DP = "design_width_in_dp";
    private static final String KEY_DESIGN_HEIGHT_IN_DP = "design_height_in_dp";
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private Application mApplication;
    private final UnitsManager mUnitsManager = new UnitsManager();
    private onAdaptListener mOnAdaptListener;
    private int mDesignWidthInDp;
    private int mDesignHeightInDp;
    private int mScreenWidth;
    private int mScreenHeight;
    private boolean isBaseOnWidth = true;
    private float mInitDensity = -1;
    private float mInitScaledDensity;
    private int mInitDensityDpi;
    private float mInitXdpi;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    private AutoSizeConfig() {
    }

    /** Reads the design size from the manifest's meta-data and adapts every activity created from now on (each application once). */
    public AutoSizeConfig init(Application application) {
        if (mApplication == application) {
            return this;
        }
        mApplication = application;
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                mDesignWidthInDp = info.metaData.getInt(KEY_DESIGN_WIDTH_IN_DP, 0);
                mDesignHeightInDp = info.metaData.getInt(KEY_DESIGN_HEIGHT_IN_DP, 0);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        int[] screenSize = ScreenUtils.getScreenSize(application);
        mScreenWidth = screenSize[0];
        mScreenHeight = screenSize[1];
        // These starting metrics are read once; AndroidAutoSize also refreshes the scaled density
        // and screen size when the configuration changes, which this stub never does.
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        mInitDensity = metrics.density;
        mInitScaledDensity = metrics.scaledDensity;
        mInitDensityDpi = metrics.densityDpi;
        mInitXdpi = metrics.xdpi;
        // Adapts only in onActivityCreated and treats every activity alike; AndroidAutoSize adapts
        // again in onActivityStarted and honours activities that opt out or set their own design
        // size.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (mOnAdaptListener != null) {
                    mOnAdaptListener.onAdaptBefore(activity, activity);
                }
                AutoSize.autoConvertDensityOfGlobal(activity);
                if (mOnAdaptListener != null) {
                    mOnAdaptListener.onAdaptAfter(activity, activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        return this;
    }

    public Application getApplication() {
        return mApplication;
    }

    public AutoSizeConfig setOnAdaptListener(onAdaptListener onAdaptListener) {
        mOnAdaptListener = onAdaptListener;
        return this;
    }

    public onAdaptListener getOnAdaptListener() {
        return mOnAdaptListener;
    }

    public UnitsManager getUnitsManager() {
        return mUnitsManager;
    }

    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        isBaseOnWidth = baseOnWidth;
        return this;
    }

    public boolean isBaseOnWidth() {
        return isBaseOnWidth;
    }

    public AutoSizeConfig setDesignWidthInDp(int designWidthInDp) {
        mDesignWidthInDp = designWidthInDp;
        return this;
    }

    public int getDesignWidthInDp() {
        return mDesignWidthInDp;
    }

    public AutoSizeConfig setDesignHeightInDp(int designHeightInDp) {
        mDesignHeightInDp = designHeightInDp;
        return this;
    }

    public int getDesignHeightInDp() {
        return mDesignHeightInDp;
    }

    public void setScreenWidth(int screenWidth) {
        mScreenWidth = screenWidth;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        mScreenHeight = screenHeight;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public float getInitDensity() {
        return mInitDensity;
    }

    public float getInitScaledDensity() {
        return mInitScaledDensity;
    }

    public int getInitDensityDpi() {
        return mInitDensityDpi;
    }

    public float getInitXdpi() {
        return mInitXdpi;
    }
}
