package com.quavarel.shelf.sdk.open

import java.util.HashMap

interface BashoImagesCallback {
    /**
     * Uses java.util.HashMap; Java hosts see the lists as java.util.List.
     */
    fun onImages(images: HashMap<String, HashMap<String, List<String>>>)
}
