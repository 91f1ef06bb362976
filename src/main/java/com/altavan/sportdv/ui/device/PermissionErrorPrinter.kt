/*
 * Prints the stack trace of a permission request error, if any.
 */
package com.altavan.sportdv.ui.device

internal object PermissionErrorPrinter : (Throwable?) -> Unit {
    override fun invoke(th: Throwable?) {
        th?.printStackTrace()
    }
}
