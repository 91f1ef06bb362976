package com.altavan.commlib.base

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A dialog whose window takes the size getDialogSize gives (width, height).
 */
abstract class BaseDialogFragment : DialogFragment() {

    abstract fun getDialogSize(): IntArray

    override fun onStart() {
        super.onStart()
        val size = getDialogSize()
        dialog?.window?.setLayout(size[0], size[1])
    }

    fun show(manager: FragmentManager) {
        show(manager, javaClass.simpleName)
    }
}
