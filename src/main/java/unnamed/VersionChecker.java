/*
 * Tells the user when the backend names an app version later than the installed one. Both public
 * checks fetch the system config "android_version", store its value as "SERVER_VERSION" and then
 * run loadCachedVersion, which compares that stored value with the installed version and shows a
 * toast when it is newer. checkVersion also confirms when nothing newer exists, while
 * checkServerVersion stays silent. A failed request is only logged.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.BaseResponse;
import com.altavan.sportdv.bean.SysConfigBean;
import com.altavan.sportdv.rxjava.RxUtils;

/**
 * Compares the installed app version with the latest one the backend names (system config
 * "android_version"); the latest one is kept for when there is no network.
 */
public class VersionChecker {

    public static void checkServerVersion(Activity activity) {
        fetchLatest(activity, false);
    }

    public static void checkVersion(Activity activity) {
        fetchLatest(activity, true);
    }

    public static void loadCachedVersion(Activity activity) {
        // With nothing stored yet, no toast is shown.
        String cached = AppStorage.INSTANCE.getStore().getString("SERVER_VERSION", null);
        if (cached != null && isNewer(cached, RegionUtils.getVersionName(activity))) {
            Toast.makeText(activity, activity.getString(R.string.new_version_available, cached), Toast.LENGTH_LONG).show();
        }
    }

    private static void fetchLatest(Activity activity, boolean tellWhenLatest) {
        ApiClient.getInstance().getService().getSysConfigByKey("android_version")
                .compose(RxUtils.composeIoScheduler())
                .subscribe((BaseResponse<SysConfigBean> response) -> {
                    if (response.getData() != null) {
                        // The value is stored before the comparison so that loadCachedVersion, and
                        // later offline runs, read the newest answer.
                        AppStorage.INSTANCE.getStore().putString("SERVER_VERSION", response.getData().getConfigValue());
                        loadCachedVersion(activity);
                    }
                    // Only a manual check gets this toast, either when there is no config or when
                    // the server's version is not later, such as "1.2" against an installed
                    // "1.2.0".
                    if (tellWhenLatest && (response.getData() == null
                            || !isNewer(response.getData().getConfigValue(), RegionUtils.getVersionName(activity)))) {
                        Toast.makeText(activity, R.string.already_latest_version, Toast.LENGTH_SHORT).show();
                    }
                }, e -> LogHelper.logDebug("版本检查失败 " + e.getMessage()));
    }

    /** Whether dotted version a is later than b ("1.10.0" is later than "1.9.2"). */
    public static boolean isNewer(String a, String b) {
        String[] x = a.split("\\.");
        // A null installed version counts as all zeros, so "0.1" is newer than it.
        String[] y = b == null ? new String[0] : b.split("\\.");
        // Missing parts count as 0. For example, "1.10.0" against "1.9.2" gives 1 = 1, then 10 >
        // 9, so the result is true.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        // Equal versions are not newer.
        return false;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            // A part that is not a number, such as "2-beta", counts as 0.
            return 0;
        }
    }
}
