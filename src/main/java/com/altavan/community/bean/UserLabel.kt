/*
 * Wraps a plain string as a Label whose text returns it.
 */
package com.altavan.community.bean

data class UserLabel(val labelText: String) : Label() {
    override val text: String get() = labelText
}
