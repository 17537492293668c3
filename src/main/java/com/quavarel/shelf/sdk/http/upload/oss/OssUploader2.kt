/*
 * Uploads a photo file to OSS and reports the outcome through an optional
 * Callback<PhotoUploadResult>. upload keys the object by the file's MD5 and attaches a
 * Content-MD5. It also attaches a server callback carrying the photo parameters and headers, then
 * starts an asynchronous put on the shared OSSClient. OssTokenProvider supplies credentials when
 * the SDK asks for them. UploadCallback maps the callback reply, or any failure, onto the caller's
 * callback, and the returned UploadTask lets the caller cancel the put.
 */
package com.quavarel.shelf.sdk.http.upload.oss

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.google.gson.reflect.TypeToken
import com.quavarel.shelf.control.ShelfController
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.IDTShelfLib
import com.quavarel.shelf.sdk.UrlConfig
import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.bean.PhotoUploadResult
import com.quavarel.shelf.sdk.bean.plan.db.IDTPhoto
import com.quavarel.shelf.sdk.http.upload.callback.Callback
import com.quavarel.shelf.sdk.logic.AppConfig
import com.quavarel.shelf.sdk.tool.AppInfo
import com.quavarel.shelf.sdk.tool.HttpHeaders
import com.quavarel.shelf.sdk.visitplan.OssTokenRepository
import timber.log.Timber
import me.dalvavan.common.util.GsonProvider
import me.dalvavan.common.util.MD5Util
import org.json.JSONObject
import java.io.IOException

/**
 * @description 上传到 OSS
 */
class OssUploader2 {

    /**
     * Must stay declared above ossClient, because property initializers run in order and
     * createClient reads endpoint while ossClient is being initialized.
     */
    private val endpoint = AppConfig.instance.serverUrl("https://oss-cn-shenzhen.aliyuncs.com")
    private val ossClient = createClient()

    /**
     * If the Content-MD5 cannot be computed, onError fires with code "-1" and the returned task
     * wraps null. In that case isReady reports true and release does nothing.
     */
    fun upload(photo: IDTPhoto, callback: Callback<PhotoUploadResult>?): ShelfController {
        val file = photo.getPath()
        val md5: String = MD5Util.getFileMD5(file)
        // Keys objects by content: an MD5 starting "3f" yields "3f/<md5>.jpg", so identical files
        // map to the same object key.
        val fileName = md5.substring(0, 2) + "/" + md5 + ".jpg"
        val callbackBody = HashMap<String, Any>(4)
        callbackBody["imageBody"] = HttpHeaders.getPhotoParams(photo)
        callbackBody["imageHeader"] = HttpHeaders.getHeaders()
        val metadata = ObjectMetadata()
        try {
            // OSS compares the received bytes against this Base64 MD5 and rejects the put if they
            // differ.
            metadata.contentMD5 = BinaryUtil.calculateBase64Md5(file.path)
        } catch (ex: IOException) {
            callback?.onError(IDTException("-1", ex.message.toString()))
            return UploadTask(null)
        }
        // UrlConfig.serviceUrl fills the SDK's bucket-name argument here.
        val put = PutObjectRequest(UrlConfig.serviceUrl, fileName, file.path, metadata)
        // With callbackParam set, OSS calls callbackUrl after storing the object and returns that
        // server's reply as serverCallbackReturnBody, which UploadCallback then parses.
        put.callbackParam = CallbackParams(callbackBody)
        val ossAsyncTask = ossClient.asyncPutObject(put, UploadCallback(callback))
        return UploadTask(ossAsyncTask)
    }


    private fun createClient(): OSSClient {
        val conf = ClientConfiguration()
        conf.connectionTimeout = 5 * 1000 // 连接超时
        conf.socketTimeout = 30 * 1000 // socket超时
        conf.maxConcurrentRequest = 5 // 最大并发请求数
        conf.maxErrorRetry = 2 // 失败后最大重试次数
        conf.setUserAgentMark(AppInfo.getUserAgent())
        val credentialProvider = OssTokenProvider()
        return OSSClient(IDTShelfLib.application, endpoint, credentialProvider, conf)
    }

    /**
     * Holds the OSS callback settings as string pairs. callbackBodyType makes OSS send
     * callbackBody as JSON, and callbackBody is the given map serialized, e.g.
     * {"imageBody":…,"imageHeader":…}.
     */
    class CallbackParams(map: HashMap<String, Any>) : HashMap<String, String>(4) {
        init {
            put("callbackUrl", UrlConfig.h5Url)
            put("callbackBodyType", "application/json")
            put("callbackBody", JSONObject(map as Map<*, *>).toString())
        }
    }

    class OssTokenProvider : OSSFederationCredentialProvider() {

        /**
         * The OSS SDK calls this when it needs credentials. It blocks on a synchronous execute(),
         * so it must not run on the main thread. Missing data or any exception yields null, which
         * leaves the request without credentials.
         */
        override fun getFederationToken(): OSSFederationToken? {
            Timber.d("getOssToken start")
            try {
                val data = OssTokenRepository().fetchOssToken().execute().body()?.data
                if (data != null)
                    return OSSFederationToken(data.AccessKeyId, data.AccessKeySecret,
                            data.SecurityToken, data.Expiration)
                Timber.e("oss token is null.")
            } catch (ex: Exception) {
                Timber.v(ex)
            }
            return null
        }
    }

    class UploadCallback(val callback: Callback<PhotoUploadResult>?) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
            Timber.d("onSuccess:[RequestId:${result.requestId}" +
                    ",StatusCode:${result.statusCode}" +
                    ",ServerCallbackReturnBody:${result.serverCallbackReturnBody}]")
            // This body comes from the server named in callbackUrl, so an OSS success can still
            // carry a business error code.
            val resp: IDTResponse<PhotoUploadResult> = GsonProvider.get().fromJson(result.serverCallbackReturnBody,
                    (object : TypeToken<IDTResponse<PhotoUploadResult>>() {}).type)
            // Code "0" means success; any other code is passed on together with the server's
            // message.
            if (resp.code == "0") {
                callback?.onSuccess(resp.data!!)
            } else {
                callback?.onError(IDTException(resp.code, resp.msg))
            }
        }

        /**
         * A client exception (a local or network failure) is checked before a service exception
         * (an error reply from OSS). Either one is reported with code "-1", and if both are null
         * the callback is not called.
         */
        override fun onFailure(request: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
            if (clientExcepion != null) {
                callback?.onError(IDTException("-1", clientExcepion.message.toString()))
                Timber.v(clientExcepion)
            } else if (serviceException != null) {
                callback?.onError(IDTException("-1", serviceException.message.toString()))
                Timber.v(serviceException)
            }
        }
    }
}
