package com.dalrivio.publik.common;

/**
 * The editor's resource settings for the app's region. The online resource lists (filters,
 * stickers, fonts, music ...) are read from URLs kept here; null means none is configured, and the
 * screens then offer only their built-in resources.
 */
public class ConfigData {

    /** Region the app runs in, as the app reports it at start. */
    public static String region;

    /** Resource type list URL (filters, stickers, subtitles are sorted under its types). */
    public static String RES_TYPE_URL;
    /** Filter list URL. */
    public static String FILTER_URL;

    public static void setRegion(String region) {
        ConfigData.region = region;
    }
}
