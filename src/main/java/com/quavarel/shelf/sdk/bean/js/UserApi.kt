/*
 * Exposes user and configuration data to a web page as DSBridge JavaScript interface methods.
 * getUserInfo and getConfig each do their work on a background thread with Anko doAsync. On
 * success they send an IDTResponse with code "0" and the data, turned into a JSONObject, to the
 * completion handler. If the work throws, they send code "1" with the exception message. logOut
 * calls UserController directly and returns nothing to the page.
 */
package com.quavarel.shelf.sdk.bean.js

import android.webkit.JavascriptInterface
import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.logic.ConfigManager
import com.quavarel.shelf.sdk.logic.UserController
import org.jetbrains.anko.doAsync
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

class UserApi {

    @JavascriptInterface
    fun getUserInfo(msg: Any, handler: CompletionHandler<Any>) {
        doAsync({
            (IDTResponse("1", it.message ?: "", null)).let {
                handler.complete(JSONObject(it.toMap()))
            }
        }) {
            val userInfoMap = UserController.getInstance().getUserInfoMap()
            (IDTResponse("0", "", userInfoMap)).let {
                handler.complete(JSONObject(it.toMap()))
            }
        }
    }

    @JavascriptInterface
    fun logOut(msg: Any){
        UserController.getInstance().logout()
    }

    @JavascriptInterface
    fun getConfig(msg: Any, handler: CompletionHandler<Any>) {

        doAsync({
            (IDTResponse("1",it.message?:"",null)).let {
                handler.complete(JSONObject(it.toMap()))
            }
        }){
            val config = ConfigManager.instance.toJsonMap()
            (IDTResponse("0","",config)).let {
                handler.complete(JSONObject(it.toMap()))
            }
        }

    }

}
