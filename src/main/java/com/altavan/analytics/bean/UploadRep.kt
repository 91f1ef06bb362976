/*
 * Holds an upload response's state, message and code.
 */
package com.altavan.analytics.bean

class UploadRep(val state: Int, val message: String, val code: Int) {

}
