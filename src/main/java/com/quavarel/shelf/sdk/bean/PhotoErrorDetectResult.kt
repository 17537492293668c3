/*
 * Describes the photo shelving panel as four lists: puzzle segment options, scene settings, error
 * detection items and shelves. Each list entry is modelled by a nested data class, and scenes
 * carry integer lists in refSceneIds and errorDetect.
 */
package com.quavarel.shelf.sdk.bean

/**
 * 照片上架面板
 */
data class PhotoErrorDetectResult(
    val puzzleSegment: List<PuzzleSegmentItem>,
    val scenes: List<ScenesItem>,
    val errorDetect: List<ErrorDetectItem>,
    val shelf: List<Shelf>
) {

    /**
     * 货架
     */
    data class Shelf(
        val id: Int,
        val code: String,
        val name: String,
        val categoryId: Int
    )

    /**
     * Every integer flag defaults to 0 except shelf, which defaults to 2; the Int array field uses
     * identity equality inside the generated equals.
     */
    data class ScenesItem(
        val puzzleSegment: Int = 0, // 是否拼图分段
        val saveToAlbum: Int = 0, // 是否保存到本地相册
        val id: Int = 0,
        val reference: Int = 0,
        val shelf: Int = 2, // 是否为陈列面场景
        val refSceneIds: Array<Int> = arrayOf(),
        val errorDetect: List<Int> = arrayListOf()
    )

    /**
     * 拼图分段
     */
    data class PuzzleSegmentItem(
        val code: String = "",
        val name: String = "",
        val id: Int = 0,
        val categoryId: Int = 0
    ) {
        /**
         * 映射到 -1, 1,2,3,4
         * -1 不拼图
         */
        fun convertSegmentToInt(): Int? {
            // Maps the code to a number: CONNECT1 to CONNECT4 give 1 to 4, NORMAL gives -1 for no
            // stitching, and any other code, including the default empty code, gives null.
            when (code) {
                "CONNECT1" -> {
                    return 1
                }
                "CONNECT2" -> {
                    return 2
                }
                "CONNECT3" -> {
                    return 3
                }
                "CONNECT4" -> {
                    return 4
                }
                "NORMAL" -> {
                    return -1
                }
                else ->
                    return null
            }
        }
    }

    /**
     * 纠错检测
     */
    data class ErrorDetectItem(
        val code: String = "",
        val name: String = "",
        val value: String = "{}",
        val id: Int = 0,
        val categoryId: Int = 0
    )

}
