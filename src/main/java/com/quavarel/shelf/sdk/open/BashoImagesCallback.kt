package com.quavarel.shelf.sdk.open

import java.util.HashMap
import java.util.List

interface BashoImagesCallback {
    /**
     * Uses java.util.HashMap and java.util.List rather than Kotlin collection types.
     */
    fun onImages(images: HashMap<String, HashMap<String, List<String>>>)
}
