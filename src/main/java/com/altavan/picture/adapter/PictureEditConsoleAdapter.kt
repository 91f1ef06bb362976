/*
 * Serves two editing consoles to a ViewPager2: a filter console and a toning console. Each is
 * created once with the adapter and handed back whenever a page is asked for. resetConsoles and
 * the callback setter act on both instances. The page count comes from the base class items, so
 * nothing shows until updateItems supplies them.
 */
package com.altavan.picture.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.altavan.picture.edit.image.PictureEditFilterConsoleFragment
import com.altavan.picture.edit.image.PictureEditToningConsoleFragment
import unnamed.EditCallback

class PictureEditConsoleAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) : PictureFragmentStateAdapter<Int>(fragmentManager, lifecycle) {
    private var filterConsoleFragment: PictureEditFilterConsoleFragment = PictureEditFilterConsoleFragment.newInstance()
    private var toningConsoleFragment: PictureEditToningConsoleFragment = PictureEditToningConsoleFragment.newInstance()

    fun resetConsoles() {
        // Resetting syncs the filter console's selection and clears the toning console's
        // parameters.
        filterConsoleFragment.syncSelection()

        toningConsoleFragment.clearParams()
    }

    fun updateCurrentPictureFilterChangerListener(callback: EditCallback?) {
        filterConsoleFragment.mBackCall = callback
        toningConsoleFragment.setMBackCall(callback)
    }

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            // Position 0 gets the filter console, and every other position gets the toning
            // console.
            0 -> filterConsoleFragment
            else -> toningConsoleFragment
        }
    }
}
