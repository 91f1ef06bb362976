package com.altavan.mall.ui.dialogFragment

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A mall dialog whose window takes the size getDialogSize gives (width, height).
 */
abstract class BaseDialogFragment : DialogFragment() {

    abstract fun getDialogSize(): IntArray

    override fun onStart() {
        super.onStart()
        val size = getDialogSize()
        dialog?.window?.setLayout(size[0], size[1])
    }

    fun showDialog(manager: FragmentManager) {
        show(manager, javaClass.simpleName)
    }
}
