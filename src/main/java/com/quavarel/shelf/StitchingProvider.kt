/*
 * Implements the SDK's photo stitching interface by passing every call to the Stitcher singleton.
 * init and release set it up and reset it, stitching handles one photo, and stitchingMultiPhoto
 * joins several photos into resultPath.
 */
package com.quavarel.shelf

import android.content.Context
import android.os.Environment

import com.quavarel.shelf.sdk.open.IPhotoStitching
import com.quavarel.stitching.Stitcher
import com.quavarel.stitching.bean.StitchingResult

import java.io.File

class StitchingProvider(private val context: Context) : IPhotoStitching {

    override fun init() {
        //初始化拼接
        Stitcher.getInstance().init(0)
    }

    override fun deletePre(resultPath: String): Boolean {
        return Stitcher.getInstance().nativeStitchDeletePre(resultPath)
    }

    override fun stitching(photoPath: String, resultPath: String): Boolean {
        return Stitcher.getInstance().stitch(photoPath, resultPath, false)
    }

    override fun stitchingMultiPhoto(
        photoPathArr: Array<String>,
        resultPath: String
    ): StitchingResult {
        // 非 release 版本将拼接日志写入缓存目录
        if (BuildConfig.BUILD_TYPE != "release") {
            // Non-release builds write a log for each call into a stitchingLog subfolder. That
            // folder sits under the external cache directory when external storage is mounted,
            // otherwise under the internal cache.
            val parentDir = StringBuilder()
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                parentDir.append(context.externalCacheDir.absolutePath)
            } else {
                parentDir.append(context.cacheDir.absolutePath)
            }
            parentDir.append(File.separator)
            parentDir.append("stitchingLog")

            val dirPath = parentDir.toString()

            val dir = File(dirPath)
            if (!dir.exists()) {
                // mkdirs also creates any missing parents of the log folder.
                dir.mkdirs()
            }
            // Each log file is named by the current millisecond time plus .txt, so successive
            // calls normally get separate files.
            return Stitcher.getInstance().nativeStitchMultiImage(
                photoPathArr,
                resultPath,
                File(dir, System.currentTimeMillis().toString() + ".txt").absolutePath
            )

        } else {
            return Stitcher.getInstance().nativeStitchMultiImage(
                photoPathArr,
                resultPath,
                ""
            )
        }
    }

    override fun release() {
        Stitcher.getInstance().reset(0)
    }
}
