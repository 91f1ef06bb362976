/*
 * Holds one user entry, in which status and followAvailable can change after creation.
 */
package com.altavan.community.bean

data class FansBean(
    val headImg: String,
    val id: String,
    val name: String,
    var status: String,
    val userId: String,
    var followAvailable: Boolean = false
)
