/*
 * Holds nothing but a status string for geocode data.
 */
package com.altavan.mall.model.rep

data class RepGeocode(
    val status: String
)
