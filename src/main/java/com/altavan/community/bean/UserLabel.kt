package com.altavan.community.bean

/**
 * Label shows labelText exactly as given, with no formatting.
 */
data class UserLabel(val labelText: String) : Label() {
    override fun getText(): String = labelText
}
