/*
 * Builds a two-level index of a plan item's photo file paths on the background thread and delivers
 * it on the UI thread. Photos are grouped by task code, then by question id, and the question id
 * is turned into a string key.
 */
package com.quavarel.shelf.sdk.open

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class GetImagesInContext(
        internal val outer: GetImagesTask
) : (AnkoAsyncContext<BashoSDK>) -> Unit {
    override fun invoke(asyncContext: AnkoAsyncContext<BashoSDK>) {
        val photos = BashoSDK.visitPlanController.getPhotosByPlanItem(outer.planItemId)

        // taskCode -> (questionId -> photo paths)
        val resultMap = photos.groupBy {
            it.taskCode
        }.mapValues {

            val groupBy = it.value.groupBy {
                it.questionId
            }

            val hashMapOf = hashMapOf<String, List<String>>()
            groupBy.forEach {
                hashMapOf.put(
                        it.key.toString(),
                        it.value.map { it.getPath().absolutePath }
                )
            }
            hashMapOf
        }.let {
            // Copies the Map from mapValues into a HashMap, which is the type the handler and
            // callback take. For example, photos (T1, q3, a.jpg) and (T1, q3, b.jpg) give {T1:
            // {"3": [absolute a, absolute b]}), and no photos give an empty map.
            val hashMapOf = HashMap<String, HashMap<String, List<String>>>()
            hashMapOf.putAll(it)
            hashMapOf
        }
        asyncContext.uiThread(GetImagesResultHandler(this, resultMap))
    }
}
