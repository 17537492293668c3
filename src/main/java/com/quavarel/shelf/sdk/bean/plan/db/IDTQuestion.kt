/*
 * Holds one questionnaire question whose type-specific settings sit in a loose map that can be
 * turned into a typed object when needed.
 */
package com.quavarel.shelf.sdk.bean.plan.db

import com.google.gson.annotations.SerializedName
import me.dalvavan.common.util.GsonProvider

data class IDTQuestion(var id: Int = 0,
                       var title: String = "",
                       var remark: String = "",
                       var type: Int = 0,
                       var infoId: Int = 0,
                       var errorTip: String = "",
                       var weight: Int = 0,
                       @SerializedName("isRequired") var required: Int = 0,
                       var fields: HashMap<String, Any> = hashMapOf()) {


    /**
     * Serialises the map to JSON and parses it back into clazz, so map keys must match the class's
     * JSON names; Gson skips keys with no matching field.
     */
    fun <T> getFileds(clazz: Class<T>): T {
        val json = GsonProvider.get().toJson(fields)
        return GsonProvider.get().fromJson(json, clazz)
    }

}
