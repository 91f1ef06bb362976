/*
 * Static logger. init sets the config and the printers, and each level method passes its Android
 * priority to println, which filters the entry and hands it to every printer.
 */
package unnamed;

import android.util.Log;

/**
 * The app's logger: entries at or above the configured level go to every printer.
 */
public class AppLogger {
    private static LoggerConfig config;
    /**
     * Empty until init runs. init swaps in the whole array, so passing no printers silences all
     * output.
     */
    private static LogPrinter[] printers = new LogPrinter[0];

    public static void init(LoggerConfig loggerConfig, LogPrinter... logPrinters) {
        config = loggerConfig;
        printers = logPrinters;
    }

    public static void initDefault() {
        init(new LoggerConfig.Builder().build(), new ConsolePrinter());
    }

    private static void println(int priority, String message) {
        // Logging before init falls back to the default config with one ConsolePrinter.
        if (config == null) {
            initDefault();
        }
        // Priorities are Android's Log constants, from VERBOSE (2) to ASSERT (7). With logLevel
        // set to Log.INFO, a debug entry (3) is dropped, and the interceptor can veto any entry
        // that remains.
        if (priority < config.logLevel || !config.interceptor.accept(priority, config.tag, message)) {
            return;
        }
        for (LogPrinter printer : printers) {
            printer.log(priority, config.tag, String.valueOf(message));
        }
    }

    public static void verbose(String msg) {
        println(Log.VERBOSE, msg);
    }

    public static void debug(String msg) {
        println(Log.DEBUG, msg);
    }

    public static void info(String msg) {
        println(Log.INFO, msg);
    }

    public static void warn(String msg) {
        println(Log.WARN, msg);
    }

    public static void error(String msg, Throwable throwable) {
        // The stack trace is appended on a new line only when a throwable is given.
        println(Log.ERROR, throwable == null ? msg : msg + "\n" + Log.getStackTraceString(throwable));
    }

    public static void wtf(String msg) {
        println(Log.ASSERT, msg);
    }
}
