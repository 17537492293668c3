/*
 * Report whose latitude and longitude are nullable strings, while address and addressFeedback are
 * required.
 */
package com.quavarel.shelf.sdk.bean

class LocationErrorReport(
    val latitude: String?,
    val longitude: String?,
    val address: String,
    val addressFeedback: String
) {

}
