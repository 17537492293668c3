/*
 * Location value whose isError is the only mutable field; coordinates default to 0.0 and address
 * to empty.
 */
package com.quavarel.shelf.sdk.bean

class IDTLocation (
    var isError: Boolean,
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val address: String = ""
)
