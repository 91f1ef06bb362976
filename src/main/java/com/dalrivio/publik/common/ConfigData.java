package com.dalrivio.publik.common;

import unnamed.NetworkConfig;

/**
 * The editor's resource settings for the app's region. The online resource lists (filters,
 * stickers, fonts, music ...) are read from URLs kept here; null means none is configured, and the
 * screens then offer only their built-in resources.
 */
public class ConfigData {

    /** Region the app runs in, as the app reports it at start. */
    public static String region;

    /** A list URL of the resource server under the backend's base URL (setting "sportdv.backend.url"); null when it is unset. */
    public static String resourceUrl(String path) {
        return System.getProperty(NetworkConfig.BACKEND_URL_PROPERTY) == null ? null : new NetworkConfig().getBaseUrl() + "resource/" + path;
    }

    public static void setRegion(String region) {
        ConfigData.region = region;
    }
}
