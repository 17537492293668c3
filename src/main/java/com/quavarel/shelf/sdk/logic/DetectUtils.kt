/*
 * Fetches the photo error-detection configuration, caches it in FileCache under a single key and
 * answers lookups against that cache. fetchErrorDetect saves the data as a side effect when the
 * response code is "0". Until such a save has happened, the lookup methods return empty or null
 * results. Lookups map a scene id to its puzzle segment or error-detect items, and reviseScene
 * picks the final scene and shelf after a photo's tags change.
 */
package com.quavarel.shelf.sdk.logic

import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.bean.PhotoErrorDetectResult
import com.quavarel.shelf.sdk.bean.question.PhotoField
import com.quavarel.shelf.sdk.visitplan.VisitPlanRepository
import io.reactivex.Observable
import logging.core.Logger
import me.dalvavan.common.isValid

class DetectUtils : BaseController() {

    companion object


    fun fetchErrorDetect(): Observable<IDTResponse<PhotoErrorDetectResult>> {
        return VisitPlanRepository().getErrorDetects()
            .retry(2)
            .doOnNext {
                if (it.code == "0") saveResult(it.data!!)
            }
    }

    private fun saveResult(data: PhotoErrorDetectResult) {
        putObject("basho_photoErrorDetect", data)
    }

    private fun loadCachedResult():PhotoErrorDetectResult? {
        return getObject("basho_photoErrorDetect", PhotoErrorDetectResult::class.java)
    }

    fun hasCachedResult(): Boolean {
        val assistDetectCache = getStringFromFile("basho_photoErrorDetect", "")
        // Checks the raw cached string without parsing it.
        return assistDetectCache.isValid()
    }

    fun findPuzzleSegment(sceneId: Int): PhotoErrorDetectResult.PuzzleSegmentItem? {
        val errorDetectResult = loadCachedResult()
        val sceneItem = errorDetectResult?.scenes?.firstOrNull { it.id == sceneId }
        // If no scene has this id, the predicate is false for every segment and the result is
        // null.
        return errorDetectResult?.puzzleSegment?.firstOrNull {
            sceneItem != null && it.id == sceneItem.puzzleSegment
        }
    }

    fun findErrorDetects(sceneId: Int): List<PhotoErrorDetectResult.ErrorDetectItem> {
        val errorDetectResult = loadResult()
        errorDetectResult ?: return emptyList()

        val sceneItem = errorDetectResult.scenes.firstOrNull { it.id == sceneId }
        sceneItem ?: return emptyList()

        // Each entry in the scene's errorDetect is converted with toInt and matched by id against
        // the global errorDetect list. Entries with no match are dropped, and the result keeps the
        // scene's order.
        return sceneItem.errorDetect.mapNotNull {
            val errorDetectItem = errorDetectResult.errorDetect.firstOrNull { detect ->
                detect.id == it.toInt()
            }
            errorDetectItem
        }
    }

    /**
     * 图片修改后，校验 sceneId 是否需要修改
     */
    fun reviseScene(sceneId: Int, selectedTags: HashMap<String, HashSet<PhotoField.SaleContent.Value>>?): RealResult {
        Logger.d("selectedTags:$selectedTags")
        Logger.d("originSceneId:$sceneId")
        val errorDetect = loadResult()

        val originSceneItem = errorDetect?.scenes?.firstOrNull {
            it.id == sceneId
        }
        Logger.d("originSceneItem:$originSceneItem")
        val result = if (originSceneItem != null) {
            // A scene with reference 1 is swapped for one of its refSceneIds, chosen by shelf.
            // Example: scene 5 refers to scenes 7 and 8, and scene 8 has shelf 3. A model tag with
            // code "3" selects scene 8 and shelf 3. Without a model tag, the original scene id 5
            // is compared against the shelves of the referenced scenes.
            if (originSceneItem.reference == 1) {
                val refSceneIds = originSceneItem.refSceneIds
                val sceneItems = (errorDetect!!.scenes.filter { refSceneIds.contains(it.id) })

                var shelfId = sceneId

                // 存在多个 ref_shelf , 需要校验
                val modelTag = selectedTags?.get("model")
                if (modelTag != null) {
                    // Only the first value in the set's iteration order is used.
                    shelfId = modelTag.toTypedArray()[0].code.toInt()
                }

                val sceneItem = sceneItems.firstOrNull {
                    // id 和货架id相同
                    it.shelf == shelfId
                }

                // When no referenced scene matches, the original id is kept and the shelf below
                // comes out null.
                val finalSceneId = if (sceneItem != null) {
                    sceneItem.id
                } else {
                    originSceneItem.id
                }
                val finalShelf = errorDetect.shelf.firstOrNull {
                    sceneItem != null && sceneItem.shelf == it.id
                }

                RealResult(finalSceneId, finalShelf)
            } else {
                // A non-reference scene keeps its id and gets its own shelf, or null if that shelf
                // id is not in the list.
                val shelfItem = errorDetect!!.shelf.firstOrNull {
                    originSceneItem.shelf == it.id
                }
                RealResult(originSceneItem.id, shelfItem)
            }
        } else {
            // originSceneItem == null
            RealResult(sceneId, null)
        }
        Logger.d("reviseScene:$result")
        return result
    }

    /**
     * Reads the same key in the same way as loadCachedResult.
     */
    private fun loadResult(): PhotoErrorDetectResult? {
        return getObject("basho_photoErrorDetect", PhotoErrorDetectResult::class.java)
    }

    /**
     * The scene id to use after revision, together with its shelf entry, which is null when none
     * was found.
     */
    data class RealResult(val sceneId: Int, val shelf: PhotoErrorDetectResult.Shelf?)
}
