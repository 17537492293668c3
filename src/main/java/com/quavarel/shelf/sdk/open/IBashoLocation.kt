/*
 * Location source with start and stop that reports BashoLocation results or exceptions to a
 * ResultListener.
 */
package com.quavarel.shelf.sdk.open

interface IBashoLocation {
    fun setResultListener(listener: ResultListener)

    fun start()

    fun stop()

    interface ResultListener {
        fun onResult(location: BashoLocation)

        fun onError(error: Exception)
    }
}
