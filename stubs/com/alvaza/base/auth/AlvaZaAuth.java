// Stand-in for the video engine's licence service (native, not rebuilt): it accepts no licence.
package com.alvaza.base.auth;

import android.content.Context;

/**
 * The engine's licence check for the recorder and editor: the app's id and keys are taken, and the
 * answer is always "not licensed" (1), so the code's own path for an unlicensed engine runs.
 */
public class AlvaZaAuth {
    public static void init(Context context, String appId, String apiKey, String securityKey) {
    }

    /** 0: licensed, 1: not licensed, -1: unknown. */
    public static int enableEditorBase() {
        return 1;
    }
}
