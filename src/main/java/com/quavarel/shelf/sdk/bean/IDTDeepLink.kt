/*
 * Holds the app credentials, account, optional store code, callback and path taken from a
 * deep-link Uri. getFromUri builds one from the query parameters and the Uri path.
 */
package com.quavarel.shelf.sdk.bean

import android.net.Uri

data class IDTDeepLink(
    val appKey: String,
    val appSecret: String,
    val account: String,
    val storeCode: String?,
    val callback: String? = null,
    val path: String
) {
    companion object {
        fun getFromUri(uri: Uri): IDTDeepLink {
            return IDTDeepLink(
                appKey = uri.getQueryParameter("appKey"),
                appSecret = uri.getQueryParameter("appSecret"),
                account = uri.getQueryParameter("account"),
                storeCode = uri.getQueryParameter("storeCode"),
                callback = uri.getQueryParameter("callback"),
                path = uri.path
            )
        }
    }

    /**
     * Only appKey, appSecret and account are compared, so two links that differ only in storeCode,
     * callback or path count as the same auth. A null link always gives false.
     */
    fun isSameAuth(link: IDTDeepLink?): Boolean {
        if (link == null) {
            return false
        }
        return this.appKey == link.appKey
                && this.appSecret == link.appSecret
                && this.account == link.account
    }

}
