/*
 * Keeps the containerization, global and guide configs as JSON strings in in-memory caches that
 * are filled from storage only when empty, and parses them with Gson on every read.
 * fetchBashoConfig is the only write path: it stores the fetched strings under keys built from the
 * app version and the UserController session key. A fetch does not touch the in-memory caches, so
 * a string already cached keeps being returned until clearCache empties it. isConfigCached and
 * toJsonMap skip the caches and read storage directly.
 */
package com.quavarel.shelf.sdk.logic

import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.bean.BashoConfig
import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.module.home.config.ContainerizationConfig
import com.quavarel.shelf.sdk.module.home.config.GlobalConfig
import com.quavarel.shelf.sdk.module.home.config.GuideConfig
import com.quavarel.shelf.sdk.tool.AppInfo
import com.quavarel.shelf.sdk.visitplan.BashoConfigRepository
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import me.dalvavan.common.isValid
import me.dalvavan.common.util.GsonProvider
import org.json.JSONArray
import org.json.JSONObject

/**
 * Fetches, caches and persists the containerization, global and guide configs,
 * stored per app version and session.
 */
class ConfigManager private constructor() : BaseController() {

    private var containerCache:String = ""
    private var globalCache   :String = ""

    private val dataSource = BashoConfigRepository()

    fun clearCache() {
        containerCache = ""
        globalCache = ""
        guideCache = ""
    }

    /**
     * The checks run inside doOnNext, so a thrown exception reaches the subscriber as onError.
     * Responses with any code other than "0" pass through without anything being saved.
     */
    fun fetchBashoConfig():Observable<IDTResponse<BashoConfig>> {
        return dataSource.fetchAppConfig().doOnNext {
            if (it.code == "0") {
                val bashoConfig = it.data ?: throw Exception("没有相关配置")
                // If either required part is empty, the fetch fails before anything is written.
                // The guide config may be empty and is still saved.
                if (bashoConfig.globalConfig.isEmpty() ||
                        bashoConfig.containerizationConfig.isEmpty()) {
                    throw Exception("没有相关配置")
                }

                saveContainerization(bashoConfig.containerizationConfig)
                saveGlobal(bashoConfig.globalConfig)
                saveGuide(bashoConfig.guideConfig)
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
    }

    fun getContainerizationItems(): List<ContainerizationConfig.Item> {
        // The cache is filled only while it is empty, so an empty stored value is read from
        // storage again on every call.
        if (containerCache.isEmpty()) {
            containerCache = loadContainerString()
        }
        return GsonProvider.get().fromJson<List<ContainerizationConfig.Item>>(containerCache, ContainerizationTypeToken().type)
    }

    fun getGlobalConfig():GlobalConfig {
        if (globalCache.isEmpty()) {
            globalCache = loadGlobalString()
        }
        return GsonProvider.get().fromJson(globalCache, GlobalConfig::class.java)
    }

    private var guideCache: String = ""

    fun getGuideConfig(): GuideConfig {
        if (guideCache.isEmpty()) {
            guideCache = loadGuideString()
        }
        // An empty guide is parsed as "{}", which yields a GuideConfig with default fields instead
        // of parsing empty text.
        val guideString = if (guideCache.isEmpty()) {
            "{}"
        } else {
            guideCache
        }

        return GsonProvider.get().fromJson(guideString, GuideConfig::class.java)
    }

    fun <T> findItem(path: String, clazz:Class<T>):T? {
        // Returns the first item whose path matches. The result is null when no item matches or
        // when getItem returns null.
        return getContainerizationItems().find { it.path == path }?.getItem(clazz)
    }

    fun isConfigCached() : Boolean {
        // Reads storage under the current keys, so it answers for the current app version and
        // session only.
        return loadContainerString().isValid() && loadGlobalString().isValid()
    }

    companion object {
        val instance: ConfigManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ConfigManager()
        }
    }

    private fun saveContainerization(json:String) {
        putString(containerKey(), json)
    }

    private fun saveGlobal(json:String) {
        putString(globalKey(), json)
    }

    private fun saveGuide(json: String){
        putString(guideKey(), json)
    }

    private fun loadContainerString() = getStringFromFile(containerKey())

    private fun loadGlobalString() = getStringFromFile(globalKey())

    private fun loadGuideString() = getStringFromFile(guideKey())

    private fun containerKey():String {
        // For example, version name 1.2, code 12 and session abc give
        // "key_containerizationConfig_1.2_12_abc". A new version or session therefore points at
        // different stored entries.
        val key = "${AppInfo.getVersionName()}_${AppInfo.getVersionCode()}"
        return "key_containerizationConfig_${key}_${UserController.getInstance().getSessionKey()}"
    }

    private fun globalKey():String {
        val key = "${AppInfo.getVersionName()}_${AppInfo.getVersionCode()}"
        return "key_globalConfig_${key}_${UserController.getInstance().getSessionKey()}"
    }

    private fun guideKey(): String {
        val key = "${AppInfo.getVersionName()}_${AppInfo.getVersionCode()}"
        return "key_guideConfig_${key}_${UserController.getInstance().getSessionKey()}"
    }

    fun toJsonMap(): Map<String, Any> {
        val containerConfigString = loadContainerString()
        val globalConfigString = loadGlobalString()

        // The container text must be a JSON array and the global text a JSON object, or org.json
        // throws a JSONException.
        if (containerConfigString == "" || globalConfigString == "") {
            throw Throwable(context.getString(R.string.basho_js_no_config))
        }

        return mapOf(
                "containerConfig" to JSONArray(containerConfigString),
                "globalConfig" to JSONObject(globalConfigString)
        )
    }

}
