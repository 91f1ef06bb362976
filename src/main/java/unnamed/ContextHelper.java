/*
 * Holds the application context set by init. It also builds a context whose configuration is the
 * base one with LocaleHelper's locale, which resolveConfig makes and wrapContext applies.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Keeps the application context and applies the app's configuration (locale) to a base context.
 */
public class ContextHelper {
    private static Context appContext;

    public static Configuration resolveConfig(Context base) {
        // Works on a copy, so setLocale leaves the base resources' own configuration unchanged.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(LocaleHelper.getLocale());
        return configuration;
    }

    public static Context wrapContext(Context base, Configuration configuration) {
        return base.createConfigurationContext(configuration);
    }

    public static void init(Application application) {
        appContext = application.getApplicationContext();
    }

    /**
     * Null until init has run.
     */
    public static Context getContext() {
        return appContext;
    }
}
