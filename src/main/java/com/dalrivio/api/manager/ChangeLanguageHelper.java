package com.dalrivio.api.manager;

import android.content.Context;

/**
 * The language the editor's screens show.
 */
public class ChangeLanguageHelper {

    /** The screens are in English. */
    public static boolean isEn(Context context) {
        return "en".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
