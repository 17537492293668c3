/*
 * Adapts a locator from LocationProviderFactory to the SDK's IBashoLocation. The callback
 * registered at construction turns each fix into a BashoLocation and passes errors through, and
 * start and stop go straight to the locator.
 */
package com.quavarel.shelf

import com.quavarel.shelf.lib.map.LocationCallback
import com.quavarel.shelf.lib.map.LocationProviderFactory
import com.quavarel.shelf.lib.map.LocationResult
import com.quavarel.shelf.lib.map.LocationSource
import com.quavarel.shelf.sdk.open.BashoLocation
import com.quavarel.shelf.sdk.open.IBashoLocation

class LocationProvider : IBashoLocation {

    private var resultListener: IBashoLocation.ResultListener? = null

    private val locator = LocationProviderFactory.create(LocationSource.BAIDU)

    init {
        locator.setListener(object : LocationCallback {
            override fun onLocation(location: LocationResult, source: LocationSource) {
                // A null address becomes an empty string, so BashoLocation always gets a non-null
                // address.
                val addr: String = if (location.addressInfo.address != null) location.addressInfo.address else ""
                // Results that arrive before setResultListener is called are dropped.
                resultListener?.onResult(BashoLocation(location.latitude, location.longitude, addr))
            }

            override fun onError(exception: Exception) {
                resultListener?.onError(exception)
            }
        })
    }

    override fun start() {
        locator.start()
    }

    override fun stop() {
        locator.stop()
    }

    override fun setResultListener(listener: IBashoLocation.ResultListener) {
        resultListener = listener
    }
}
