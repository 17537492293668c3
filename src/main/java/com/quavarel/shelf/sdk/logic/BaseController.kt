/*
 * Base class for controllers that persist objects as Gson JSON strings under a key. writeObject
 * and readObject use shared preferences through an explicit Context. The other methods use the
 * FileCache. Readers take a caller-supplied Type, and they return null when the stored string is
 * missing or empty.
 */
package com.quavarel.shelf.sdk.logic

import android.content.Context
import com.quavarel.shelf.sdk.IDTShelfLib
import me.dalvavan.common.util.FileCache
import me.dalvavan.common.util.GsonProvider
import me.dalvavan.common.util.PreferenceUtils
import java.lang.reflect.Type

abstract class BaseController {

    /**
     * Captured once from the library's application object when each controller is constructed.
     */
    protected val context: Context = IDTShelfLib.application

    fun writeObject(context: Context, key: String, obi: Any) {
        val json = GsonProvider.get().toJson(obi)
        PreferenceUtils.putString(context, key, json)
    }

    fun <T> readObject(context: Context, key: String, type: Type): T? {
        // Because the default is an empty string, a missing key yields null instead of a parse
        // attempt.
        val json = PreferenceUtils.getString(context, key, "")!!
        return if (json.isNotEmpty()) GsonProvider.get().fromJson<T>(json, type) else null
    }

    fun putObject(key: String, obi: Any) {
        val json = GsonProvider.get().toJson(obi)
        FileCache.getInstance().put(key, json)
    }

    fun putString(key: String, str: String) {
        FileCache.getInstance().put(key, str)
    }

    fun <T> getObject(key: String, type: Type): T? {
        val json = FileCache.getInstance().getString(key, "")!!
        return if (json.isNotEmpty()) GsonProvider.get().fromJson<T>(json, type) else null
    }

    fun getStringFromFile(key: String, defaultValue: String = ""): String {
        return FileCache.getInstance().getString(key, defaultValue)!!
    }

    fun remove(key: String) {
        FileCache.getInstance().remove(key)
    }

}
