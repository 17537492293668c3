/*
 * Passes the grouped image paths built in the background to the task's images callback on the UI
 * thread.
 */
package com.quavarel.shelf.sdk.open

internal class GetImagesResultHandler(
        private val outer: GetImagesInContext,
        private val resultMap: HashMap<String, HashMap<String, List<String>>>
) : (BashoSDK) -> Unit {
    override fun invoke(it: BashoSDK) {
        outer.outer.callback.onImages(resultMap)
    }
}
