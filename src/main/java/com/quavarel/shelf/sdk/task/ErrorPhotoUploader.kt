/*
 * Queues photos in AppDirs.errorStitchingDir and uploads them one at a time through an OSS
 * uploader. cacheAndUpload copies a file into the directory and calls uploadNext, which takes the
 * first listed file and passes it to upload. Each success deletes that file and chains to
 * uploadNext again, so the directory drains like a queue. currentTask and failCount are shared
 * between callers and callback threads. The synchronized upload starts a transfer only when none
 * is running and UploadGuard allows it.
 */
package com.quavarel.shelf.sdk.task

import timber.log.Timber
import com.quavarel.shelf.control.ShelfController
import com.quavarel.shelf.sdk.AppDirs
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.http.upload.UploadGuard
import com.quavarel.shelf.sdk.http.upload.callback.Callback
import com.quavarel.shelf.sdk.http.upload.oss.OssUploader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

object ErrorPhotoUploader {

    private val uploadClient = OssUploader()
    @Volatile
    private var currentTask: ShelfController? = null
    @Volatile
    private var failCount = 0

    /**
     * Takes the first entry in listFiles order, which is unsorted; a file that fails stays in the
     * directory and can be picked again.
     */
    fun uploadNext() {
        val dir = File(AppDirs.errorStitchingDir)
        if (!dir.exists()) {
            return
        }
        val fileArr = dir.listFiles()
        if (fileArr.isEmpty()) {
            return
        }
        val file = fileArr[0]
        upload(file)
    }

    /**
     * Copies into the directory under the same name, overwriting any file with that name. On a copy
     * error the partial copy is removed, and the upload of the remaining files still starts.
     */
    fun cacheAndUpload(file: File) {
        val dir = File(AppDirs.errorStitchingDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val fileStore = File(AppDirs.errorStitchingDir, file.name)
        var fis: InputStream? = null
        var fos: OutputStream? = null
        try {
            fis = FileInputStream(file)
            fos = FileOutputStream(fileStore)
            // Copies in 1 KB chunks; read returns -1 at end of stream, which the <= 0 check treats
            // as done.
            val buf = ByteArray(1024)
            while (true) {
                val len = fis.read(buf)
                if (len <= 0) {
                    break
                }
                fos.write(buf, 0, len)
            }
        } catch (e: Exception) {
            Timber.e("copyFileUsingStream error:%s", e.message)
            fos?.close()
            fileStore.delete()
        } finally {
            fis?.close()
            fos?.close()
        }
        uploadNext()
    }

    @Synchronized
    private fun upload(file: File) {
        val currentThread = Thread.currentThread()
        Timber.v("start thread:${currentThread.name}")
        // Checked before the busy check, so a refused call returns quietly and the file waits for
        // a later uploadNext.
        if (!UploadGuard.canUpload()) {
            return
        }
        Timber.i("upload error stitching photo:${file.absolutePath}")
        // Only one transfer runs at a time; a call made during one returns, and the finishing
        // callback's uploadNext picks up the queue.
        if (currentTask != null) {
            return
        }
        // The returned ShelfController handle is what cancelUpload releases.
        currentTask = uploadClient.upload(file, object : Callback<Boolean> {

            override fun onSuccess(ret: Boolean) {
                val currentThread = Thread.currentThread()
                Timber.v("success thread:${currentThread.name}")
                Timber.i("stitching error photo upload onSuccess->%s", file.absolutePath)
                // Deleting the file is what advances the queue; a kept file would still be listed
                // for the next uploadNext.
                file.delete()
                currentTask = null
                failCount = 0
                uploadNext()
            }

            override fun onError(exception: IDTException) {
                val currentThread = Thread.currentThread()
                Timber.v("error thread:${currentThread.name}")
                Timber.v(exception)
                currentTask = null
                // Counts consecutive failures; any success resets it to 0.
                failCount++
                // 失败次数越多，重试前等待越久
                Thread.sleep(1000 * failCount.toLong())
                uploadNext()
            }
        })
    }

    /**
     * Releases the running transfer and clears currentTask so a later upload can start; queued
     * files stay on disk.
     */
    fun cancelUpload() {
        currentTask?.release()
        currentTask = null
    }
}
