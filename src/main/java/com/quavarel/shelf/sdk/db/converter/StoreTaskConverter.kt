package com.quavarel.shelf.sdk.db.converter

import com.google.gson.reflect.TypeToken
import com.quavarel.shelf.sdk.bean.plan.db.IDTStoreTask
import me.dalvavan.common.util.GsonProvider

/**
 * IDTPlanItem.tasks <-> the JSON text of its `tasks` column (also written directly with
 * GsonProvider.get().toJson(tasks)).
 */
class StoreTaskConverter {

    private val type = object : TypeToken<List<IDTStoreTask>>() {}.type

    fun toJson(tasks: List<IDTStoreTask>): String? = GsonProvider.get().toJson(tasks)

    /** An empty list for NULL or JSON null. */
    fun fromJson(json: String?): List<IDTStoreTask> =
        json?.let { GsonProvider.get().fromJson<List<IDTStoreTask>>(it, type) } ?: emptyList()
}
