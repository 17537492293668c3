/*
 * Uploads a local image file to Alibaba Cloud OSS and reports the outcome through a
 * Callback<Boolean>. Each OssUploader builds one OSSClient when it is constructed. The client gets
 * temporary credentials from FederationTokenProvider, which fetches them from OssTokenRepository.
 * upload() derives the object key and Content-MD5 from the file, starts an asynchronous put and
 * returns a ShelfController wrapping the task. UploadCallback later maps the SDK's success or
 * failure onto the caller's Callback.
 */
package com.quavarel.shelf.sdk.http.upload.oss

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.quavarel.shelf.control.ShelfController
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.IDTShelfLib
import com.quavarel.shelf.sdk.UrlConfig
import com.quavarel.shelf.sdk.http.upload.callback.Callback
import com.quavarel.shelf.sdk.logic.AppConfig
import com.quavarel.shelf.sdk.tool.AppInfo
import com.quavarel.shelf.sdk.visitplan.OssTokenRepository
import timber.log.Timber
import me.dalvavan.common.util.MD5Util
import java.io.File
import java.io.IOException

/**
 * OSS 上传
 */
class OssUploader {
    /**
     * Kotlin runs property initializers and init blocks in declaration order, so endpoint must
     * stay above the init block that calls createClient(), which reads it.
     */
    private val endpoint: String = AppConfig.instance.serverUrl("https://oss-cn-shenzhen.aliyuncs.com")
    private val client: OSSClient

    init {
        client = createClient()
    }

    fun upload(file: File, callback: Callback<Boolean>?): ShelfController {
        // The key is named after the file's content hash, so re-uploading the same bytes always
        // targets the same object key under errorStitching/.
        val md5 = MD5Util.getFileMD5(file)
        val objectKey = "errorStitching/$md5.jpg"
        val metadata = ObjectMetadata()
        // Both hashes read the whole file on the calling thread before the asynchronous put
        // starts, so upload() blocks for as long as that reading takes.
        try {
            // The Content-MD5 header lets the service check the received body against the local
            // file.
            metadata.contentMD5 = BinaryUtil.calculateBase64Md5(file.path)
        } catch (e: IOException) {
            callback?.onError(
               IDTException(
                    "-1",
                    e.message.toString()
                )
            )
            // If the file cannot be read, the callback gets code -1, no put is started and the
            // returned controller wraps no task.
            return UploadTask(null)
        }
        // The first argument of PutObjectRequest is the bucket name, taken here from
        // UrlConfig.serviceUrl.
        val put = PutObjectRequest(UrlConfig.serviceUrl, objectKey, file.path, metadata)
        // The put runs asynchronously inside the OSS SDK, and its outcome reaches the caller only
        // through UploadCallback.
        val task: OSSAsyncTask<PutObjectResult> =
            client.asyncPutObject(put, UploadCallback(callback))
        return UploadTask(task)
    }

    private fun createClient(): OSSClient {

        val conf = ClientConfiguration()
        // Connection attempts give up after 5 s and socket reads after 30 s. At most 5 requests
        // run at once, and a failed request is retried up to 2 more times.
        conf.connectionTimeout = 5 * 1000
        conf.socketTimeout = 30 * 1000
        conf.maxConcurrentRequest = 5
        conf.maxErrorRetry = 2
        conf.setUserAgentMark(AppInfo.getUserAgent())

        val credentialProvider = FederationTokenProvider()
        return OSSClient(IDTShelfLib.application, endpoint, credentialProvider, conf)
    }

    /**
     * The OSS SDK calls this when it needs credentials. It fetches them with a blocking execute()
     * on whichever thread the SDK uses. It returns null if the response has no data or if anything
     * throws, and a thrown exception is only logged at verbose level.
     */
    class FederationTokenProvider : OSSFederationCredentialProvider() {
        override fun getFederationToken(): OSSFederationToken? {
            Timber.d("getOssToken start")
            var federationToken: OSSFederationToken? = null
            try {
                // A null result from either execute() or body() falls through to the else branch
                // through the safe calls.
                val response = OssTokenRepository().fetchOssToken().execute()?.body()
                if (response?.data != null) {
                    Timber.d("getOssToken success")
                    federationToken = OSSFederationToken(
                        response.data.AccessKeyId,
                        response.data.AccessKeySecret,
                        response.data.SecurityToken,
                        response.data.Expiration
                    )
                } else {
                    Timber.e("oss token is null.")
                }
            } catch (e: Exception) {
                Timber.v(e)
            }
            return federationToken
        }
    }

    /**
     * Adapts OSS completion callbacks to the SDK's Callback<Boolean>. The wrapped callback may be
     * null, in which case outcomes are only logged.
     */
    class UploadCallback(private val callback: Callback<Boolean>?) :
        OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
            onUploadSuccess(request, result)
        }

        override fun onFailure(
            request: PutObjectRequest,
            clientException: ClientException?,
            serviceException: ServiceException?
        ) {
            onUploadFailure(request, clientException, serviceException)
        }

        fun onUploadSuccess(request: PutObjectRequest, result: PutObjectResult) {
            Timber.d(
                "onSuccess:" + "[RequestId:" + result.requestId + ",StatusCode:" + result.statusCode
                        + ",ServerCallbackReturnBody:" + result.serverCallbackReturnBody + "]"
            )
            callback?.onSuccess(true)
        }

        fun onUploadFailure(
            request: PutObjectRequest,
            clientException: ClientException?,
            serviceException: ServiceException?
        ) {
            // A client exception takes precedence when both are set. Either one maps to code -1
            // with the exception's message, and if neither is set the callback hears nothing.
            if (clientException != null) {
                // 本地异常如网络异常等
                callback?.onError(
                   IDTException(
                        "-1",
                        clientException.message.toString()
                    )
                )
                Timber.v(clientException)
            } else if (serviceException != null) {
                // 服务异常
                callback?.onError(
                    IDTException(
                        "-1",
                        serviceException.message.toString()
                    )
                )
                Timber.v(serviceException)
            }
        }
    }

}
