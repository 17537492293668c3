/*
 * Saves the last location as three preference strings: latitude and longitude as Double text, plus
 * the address. The lat and lng getters pass null as the default and return raw text, so callers
 * must parse it and handle null. getAddress passes "" as its default.
 */
package com.quavarel.shelf.sdk.logic

import android.annotation.SuppressLint
import me.dalvavan.common.util.PreferenceUtils

class LocationProvider : BaseController() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        val instance = LocationProvider()
    }

    fun saveLocation(lat: Double, lng: Double, address: String) {
        PreferenceUtils.putString(context, "location.lat", lat.toString())
        PreferenceUtils.putString(context, "location.lng", lng.toString())
        PreferenceUtils.putString(context, "location.adress", address)
    }

    fun clearLocation() {
        PreferenceUtils.removePref(context, "location.lat")
        PreferenceUtils.removePref(context, "location.lng")
        PreferenceUtils.removePref(context, "location.adress")
    }

    fun getAddress(): String = PreferenceUtils.getString(context, "location.adress", "")!!

    fun getLatitude(): String? = PreferenceUtils.getString(context, "location.lat", null)

    fun getLongitude(): String? = PreferenceUtils.getString(context, "location.lng", null)

}
