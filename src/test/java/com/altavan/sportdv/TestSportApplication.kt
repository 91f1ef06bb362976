package com.altavan.sportdv

import android.content.ContentProvider
import android.content.pm.PackageManager

/**
 * The manifest's application as a device starts it: the manifest's content providers (such as the
 * screen-size adaptation's InitProvider) are created before the application's onCreate, which
 * Robolectric leaves out. Robolectric takes it for SportApplication by its name.
 */
class TestSportApplication : SportApplication() {
    override fun onCreate() {
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            (Class.forName(it.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(this, it)
        }
        super.onCreate()
    }
}
