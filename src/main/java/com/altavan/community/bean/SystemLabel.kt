/*
 * A Label tagged with an integer id whose displayed text is its name.
 */
package com.altavan.community.bean

data class SystemLabel(
    val id: Int,
    val name: String
) : Label() {
    override val text: String get() = name
}
