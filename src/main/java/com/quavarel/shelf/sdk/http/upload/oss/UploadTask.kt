package com.quavarel.shelf.sdk.http.upload.oss

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.quavarel.shelf.control.ShelfController

/**
 * Exposes an OSS put as a ShelfController so callers can cancel it.
 */
class UploadTask(private var task: OSSAsyncTask<PutObjectResult>?) : ShelfController {

    /**
     * True after the put has been cancelled, or when no put was started.
     */
    override fun isReady(): Boolean = task?.isCanceled ?: true

    override fun release() {
        task?.cancel()
    }
}
