// Stand-in for the engine's live-streaming service registration (a server, not rebuilt).
package com.alvaza.base.auth;

import android.content.Context;

/**
 * Registers the app with the live-streaming service; no such service can be reached, so nothing
 * is registered.
 */
public class LiveUtils {
    public static void initApp(Context context, String appId, String appKey) {
    }
}
