/*
 * Logs every fragment creation and, for fragments that implement NamedPage with a non-empty name,
 * passes the fragment's lifecycle to AnalyticsTracker.trackPage under that name plus a fixed
 * suffix. Every other callback does nothing except onFragmentDestroyed, which unregisters this
 * instance from the manager once that manager is itself destroyed.
 */
package com.altavan.analytics

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import unnamed.AnalyticsTracker
import unnamed.LogHelper
import unnamed.NamedPage

class FragmentLifecycleCallbacksImpl : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        LogHelper.logVerbose("fragment create:$f")
        // The safe cast gives null for fragments that are not a NamedPage, and isNullOrEmpty then
        // skips both null and empty names.
        val name = (f as? NamedPage)?.getName()
        if (!name.isNullOrEmpty()) {
            // For example, a page named "home" is tracked as "home_界面停留".
            AnalyticsTracker.trackPage(f.lifecycle, "${name}_界面停留")
        }
    }

    override fun onFragmentActivityCreated(
        fm: FragmentManager,
        f: Fragment,
        savedInstanceState: Bundle?) {
    }

    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {

    }

    override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {}

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {}

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {

    }

    override fun onFragmentSaveInstanceState(
        fm: FragmentManager,
        f: Fragment,
        outState: Bundle) {
    }

    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {}

    override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {}

    override fun onFragmentViewCreated(
        fm: FragmentManager,
        f: Fragment,
        v: View,
        savedInstanceState: Bundle?) {}

    override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {}

    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
        try {
            // The callback is unregistered only once this manager itself is destroyed, so later
            // fragments of a live manager are still reported here. Failures are only
            // logged.
            if (fm.isDestroyed) {
                fm.unregisterFragmentLifecycleCallbacks(this)
            }
        } catch (e: Exception) {
            // Any Exception is caught and logged so a failing unregister does not escape the
            // fragment manager's callback dispatch.
            LogHelper.logDebug("unregisterFragmentLifecycleCallbacks :${e.localizedMessage}")
        }
    }
}
