/*
 * Reports progress per file path, with a flag marking completion.
 */
package com.quavarel.shelf.sdk.open

interface BashoPlanUploadCallback {
    fun onProgress(filePath: String, newProgress: Int, finished: Boolean)
}
