/*
 * Carries a user task's status code and its integrals value as two plain integers.
 */
package com.altavan.mall.model.rep

data class RepUserTask(val status: Int, val integrals: Int) {
}
