/*
 * Lists stores page by page, loads one store's detail, uploads a store photo and updates a store's
 * image path. Store data goes through MyStoreApi and the upload goes through VisitPlanApi. Every
 * call subscribes on the IO scheduler and observes on the Android main thread. The methods are
 * independent, and nothing here passes the upload result on to modifyStore.
 */
package com.quavarel.shelf.sdk.visitplan

import com.quavarel.shelf.sdk.Config
import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.bean.MyStore.StoreDetail
import com.quavarel.shelf.sdk.bean.MyStore.StoreList
import com.quavarel.shelf.sdk.bean.PhotoUploadResult
import com.quavarel.shelf.sdk.http.api.MyStoreApi
import com.quavarel.shelf.sdk.http.api.VisitPlanApi
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.dalvavan.common.network.RetrofitProvider
import me.dalvavan.common.util.GsonProvider
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class StoreRepository {

    fun fetchStoreList(pageSize: Int, pageNo: Int): Observable<IDTResponse<StoreList>> {
        // Paging is sent in a JSON body rather than as query parameters. For example, pageNo 2
        // with pageSize 20 becomes a body with keys pageNo set to 2 and pageSize set to 20.
        val params = HashMap<String, Any>()
        params["pageNo"] = pageNo
        params["pageSize"] = pageSize
        val requestBody = RequestBody.create(MediaType.parse("application/json"),
                GsonProvider.get().toJson(params))
        return getMyStoreApi()
                .storeList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun fetchStoreDetail(storeId: Int): Observable<IDTResponse<StoreDetail>> {
        return getMyStoreApi()
                .storeDetail(storeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun uploadStorePhoto(storeId: Int, photoFile: File, md5: String): Observable<IDTResponse<PhotoUploadResult>> {
        // The text parts are created with a null media type. The keyspace value is fixed, and
        // refId carries the store id as decimal text, so store 42 is sent as 42.
        val keyspace = RequestBody.create(null, "Idt-Basho-Mobile-Store")
        val refId = RequestBody.create(null, storeId.toString())
        val photoBody = RequestBody.create(MediaType.parse("image/png"),
                photoFile)
        // The part is named file and uses the local file's name as its filename.
        val file = MultipartBody.Part.createFormData("file", photoFile.name,
                photoBody)
        // The md5 value is passed through as given, and this method neither computes it nor checks
        // it against photoFile.
        val md5Result = RequestBody.create(null, md5)
        // The arguments are positional (keyspace, ref id, null, md5, then the file part), so they
        // must stay in step with the parameter order of VisitPlanApi.upload.
        return getVisitPlanApi()
                .upload(keyspace, refId, null, md5Result,
                file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun modifyStore(storeId: Int, imagePath: String): Observable<IDTResponse<StoreDetail>> {
        // Only imagePath goes in the JSON body, and the store id is passed separately to
        // storeModify.
        val params = HashMap<String, Any>()
        params["imagePath"] = imagePath
        val requestBody = RequestBody.create(MediaType.parse("application/json"),
                GsonProvider.get().toJson(params))
        return getMyStoreApi()
                .storeModify(storeId, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each helper builds a new service on every call for the same base URL. The two helpers differ
     * only in the interface type they create.
     */
    private fun getMyStoreApi(): MyStoreApi {
        return RetrofitProvider.instance.createService(MyStoreApi::class.java,
                Config.getBaseUrl())
    }

    private fun getVisitPlanApi(): VisitPlanApi {
        return RetrofitProvider.instance.createService(VisitPlanApi::class.java,
                Config.getBaseUrl())
    }
}
