/*
 * Finds a store by its code and reports it through StoreCallback. The local database is checked
 * first on a background thread. Only when it has no match is the server asked, and every store it
 * returns is saved locally before the exact code match is handed over on the UI thread. Callers
 * get exactly one of onStore, onEmpty or onError per lookup.
 */
package com.quavarel.shelf.sdk.logic

import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.bean.plan.db.IDTStore
import com.quavarel.shelf.sdk.db.BashoDatabase
import com.quavarel.shelf.sdk.http.ApiObserver
import com.quavarel.shelf.sdk.visitplan.StoreLookupRepository
import timber.log.Timber
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread

class StoreLoader : BaseController() {

    fun loadStore(storeCode: String, callback: StoreCallback) {
        // This handler catches exceptions on the background thread and calls onError there, not on
        // the UI thread.
        doAsync({
            Timber.v(it)
            callback.onError(IDTException("-1", it.message ?: ""))
        }) {
            BashoDatabase.getInstance().storeDao().findByStoreCode(storeCode)?.also {
                // A local hit is delivered on the background thread, unlike the network results
                // below.
                callback.onStore(it)
            } ?: StoreLookupRepository()
                .fetchStoresByCode(storeCode)
                .subscribeWith(object : ApiObserver<List<IDTStore>?>(){
                    override fun onSuccess(data: List<IDTStore>?) {
                        data?.also {
                            // All returned stores are cached, including ones whose code does not
                            // match.
                            BashoDatabase.getInstance().storeDao().saveAll(it)
                            context.runOnUiThread {
                                // The first store whose code equals storeCode exactly is used; if
                                // none matches, onEmpty is called.
                                it.find { store -> store.storeCode == storeCode }?.also { store ->
                                    callback.onStore(store)
                                } ?:callback.onEmpty()
                            }
                        } ?: context.runOnUiThread {
                            callback.onEmpty()
                        }
                    }

                    override fun onFailed(exception: IDTException) {
                        context.runOnUiThread {
                            callback.onError(exception)
                        }
                    }

                })
        }
    }

    interface StoreCallback {

        fun onStore(store : IDTStore)

        fun onError(e : IDTException)

        fun onEmpty()

    }

}
