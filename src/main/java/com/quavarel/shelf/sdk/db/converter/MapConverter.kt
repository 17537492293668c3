package com.quavarel.shelf.sdk.db.converter

import com.google.gson.reflect.TypeToken
import me.dalvavan.common.util.GsonProvider

/**
 * IDTQuestion.fields <-> the JSON text of its `fields` column.
 */
class MapConverter {

    private val type = object : TypeToken<HashMap<String, Any>>() {}.type

    fun toJson(map: HashMap<String, Any>): String? = GsonProvider.get().toJson(map)

    /** An empty map for NULL or JSON null. */
    fun fromJson(json: String?): HashMap<String, Any> =
        json?.let { GsonProvider.get().fromJson<HashMap<String, Any>>(it, type) } ?: hashMapOf()
}
