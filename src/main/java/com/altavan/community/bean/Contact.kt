/*
 * Holds one contact's id, name, optional photo and phone numbers.
 */
package com.altavan.community.bean

data class Contact(
    val contactId: String,
    val name: String,
    val photo: String?,
    var phoneList: List<String>?
)
