/*
 * Measures and clears cached files: photo directories of plan items committed more than keepDay
 * days ago, plus the temp directory. getCacheSize and clearCache share getExpiredFiles, so the
 * reported size matches what clearing removes. Clearing deletes the contents of each directory but
 * keeps the directory itself.
 */
package com.quavarel.shelf.sdk.logic

import com.quavarel.shelf.sdk.AppDirs
import com.quavarel.shelf.sdk.db.BashoDatabase
import java.io.File
import java.text.DecimalFormat
import java.util.Calendar

class CacheManager : BaseController() {

    fun getCacheSize(keepDay: Int = 7): Long {
        var size = 0L
        for (file in getExpiredFiles(keepDay)) {
            size += fileSize(file)
        }
        return size
    }

    fun clearCache(keepDay: Int = 7) {
        getExpiredFiles(keepDay).forEach {
            deleteContents(it)
        }
    }

    fun formatSize(size: Long): String {
        val decimalFormat = DecimalFormat("0.0")
        // Below 1 GiB the size is shown in MiB, for example 5,242,880 bytes gives "5.0M".
        // Otherwise it is shown in GiB, for example 2,147,483,648 bytes gives "2.0G".
        val unit = if (size < 1 * 1024 * 1024 * 1024) 1 * 1024 * 1024 else 1 * 1024 * 1024 * 1024
        val fileSizeString = decimalFormat.format(size.toDouble() / unit)
        val sizeUnit = if (size < 1 * 1024 * 1024 * 1024) "M" else "G"
        return fileSizeString + sizeUnit
    }

    private fun getExpiredFiles(keepDay: Int): List<File> {
        // The cutoff is now minus keepDay calendar days, in epoch milliseconds.
        val timePoint = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, -keepDay)
        }.timeInMillis
        return arrayListOf<File>().apply {
            // A commitTime of 0 means the item was never committed, so its photos are never
            // treated as expired.
            BashoDatabase.getInstance().planItemDao().getAll().filter { item ->
                item.commitTime != 0L && item.commitTime < timePoint
            }.forEach {
                add(File(AppDirs.photoDir + it.id))
            }
            add(File(AppDirs.tmpDir))
        }
    }

    private fun fileSize(dir: File): Long {
        // Missing paths and plain files count as zero bytes, and subdirectories are summed
        // recursively.
        if (!dir.isDirectory) return 0
        var size = 0L
        for (file in dir.listFiles()) {
            if (file.isFile) {
                size += file.length()
            } else if (file.isDirectory) {
                size += fileSize(file)
            }
        }
        return size
    }

    private fun deleteContents(parent: File) {
        if (!parent.exists()) return
        parent.listFiles().forEach {
            it.deleteRecursively()
        }
    }
}
