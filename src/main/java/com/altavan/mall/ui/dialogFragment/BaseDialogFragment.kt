package com.altavan.mall.ui.dialogFragment

import androidx.fragment.app.FragmentManager

/**
 * A mall dialog: commlib's BaseDialogFragment (its window takes the size getDialogSize gives),
 * shown by showDialog.
 */
abstract class BaseDialogFragment : com.altavan.commlib.base.BaseDialogFragment() {

    fun showDialog(manager: FragmentManager) {
        show(manager)
    }
}
