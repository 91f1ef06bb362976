/*
 * Prints the stack trace of an error from startScan's permission request, if any.
 */
package com.altavan.sportdv.ui.device

internal object ScanErrorPrinter : (Throwable?) -> Unit {
    override fun invoke(t: Throwable?) {
        t?.printStackTrace()
    }
}
