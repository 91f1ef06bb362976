/*
 * Static logging facade over AppLogger. initLogger configures it with a console printer plus a
 * rolling file logger writing log.txt in a log folder under the external-first files path, and
 * falls back to AppLogger's defaults if any step throws. Each level has a long-named method that
 * calls AppLogger directly, and the short aliases (logV, logD, d, debug, log, logMessage, error
 * and others) only forward to those, so a change to a long-named method reaches every alias.
 */
package unnamed;

import android.content.Context;

import com.blankj.utilcode.util.PathUtils;

import java.io.File;

public class LogHelper {

    public static void logVerbose(String msg) {
        AppLogger.verbose(msg);
    }

    public static void logVerbose(String tag, String msg) {
        AppLogger.verbose(msg);
    }

    public static void logDebug(String msg) {
        AppLogger.debug(msg);
    }

    public static void logDebug(String tag, String msg) {
        AppLogger.debug(msg);
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        AppLogger.error(msg, throwable);
    }

    public static void logError(String msg, Throwable throwable) {
        AppLogger.error(msg, throwable);
    }

    /**
     * Builds the same file location initLogger writes to, the log folder plus log.txt, so this
     * path and the folder and file name in initLogger must change together.
     */
    public static String getLogFilePath(Context context) {
        return com.blankj.utilcode.util.PathUtils.getFilesPathExternalFirst() + File.separator + "log" + File.separator + "log.txt";
    }

    public static void logInfo(String msg) {
        AppLogger.info(msg);
    }

    public static void logInfo(String tag, String msg) {
        AppLogger.info(msg);
    }

    public static void initLogger(Context context) {
        try {
            LoggerConfig loggerConfig = new LoggerConfig.Builder()
                    .logLevel(Integer.MIN_VALUE)
                    .tag("SAMPLEAPP")
                    .hideThreadInfo()
                    .methodCount(2)
                    .fileSink(ss -> formatEmpty(ss)).build();
            String logPath = PathUtils.getFilesPathExternalFirst() + "/log/";
            new StringBuilder().append("LogUtil init config  logPath:").append(logPath);
            // Size cleaning is handed 1024 * 1024 = 1048576; console and file output are set up in
            // the same init call.
            AppLogger.init(loggerConfig, new ConsolePrinter(), new RollingFileLogger.Builder(logPath).setStrategy(new FileNameStrategy("log.txt"))
                    .setCleaner(new SizeCleanStrategy(1024 * 1024))
                    .setFormatter(new DefaultLogFormatter()).build());
        } catch (Exception e) {
            // Any exception from building the config or the file logger lands here, and AppLogger
            // is then set up with initDefault instead.
            e.printStackTrace();
            AppLogger.initDefault();
            new StringBuilder().append("LogUtil init error :").append(e.getLocalizedMessage());
        }
    }

    public static String formatEmpty(String[] ss) {
        return null;
    }

    public static void logWarn(String msg) {
        AppLogger.warn(msg);
    }

    public static void logWarn(String tag, String msg) {
        AppLogger.warn(msg);
    }

    public static void logWtf(String msg) {
        AppLogger.wtf(msg);
    }

    public static void logV(String msg) {
        logVerbose(msg);
    }

    public static void logV(String tag, String msg) {
        logVerbose(tag, msg);
    }

    public static void logD(String msg) {
        logDebug(msg);
    }

    public static void logD(String tag, String msg) {
        logDebug(tag, msg);
    }

    /**
     * This two-argument error form forwards null as the throwable.
     */
    public static void logE(String tag, String msg) {
        logError(tag, msg, null);
    }

    public static void logI(String msg) {
        logInfo(msg);
    }

    public static void logMessage(String msg) {
        logVerbose(msg);
    }

    public static void log(String msg) {
        logVerbose(msg);
    }

    public static void logWithTag(String tag, String msg) {
        logVerbose(tag, msg);
    }

    public static void d(String msg) {
        logDebug(msg);
    }

    public static void debug(String msg) {
        logDebug(msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        logError(tag, msg, throwable);
    }

    public static void error(String msg, Throwable throwable) {
        logError(msg, throwable);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        logError(tag, msg, throwable);
    }
}
