/*
 * Photo stitching contract: single-file stitching returns a Boolean, and multi-photo stitching
 * returns a nullable StitchingResult.
 */
package com.quavarel.shelf.sdk.open

import com.quavarel.stitching.bean.StitchingResult

interface IPhotoStitching {
    fun init()

    fun release()

    fun stitching(sourcePath: String, targetPath: String): Boolean

    fun stitchingMultiPhoto(paths: Array<String>, outputPath: String): StitchingResult?

    fun deletePre(path: String): Boolean
}
