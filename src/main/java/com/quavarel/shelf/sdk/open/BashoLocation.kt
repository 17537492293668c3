/*
 * Immutable value of coordinates plus address text, compared by all three.
 */
package com.quavarel.shelf.sdk.open

data class BashoLocation(
    val lat: Double,
    val lng: Double,
    val address: String
)
