/*
 * User profile value holder that can flatten itself into a map.
 */
package com.quavarel.shelf.sdk.bean

data class UserInfo(val phone: String = "", val name: String = "", val account: String = "", val id: Int = 0,
                    val email: String = "") {

    /**
     * Map keys equal the property names, and id keeps its Int type.
     */
    fun toMap(): Map<String, Any?> = mapOf("phone" to phone, "name" to name, "account" to account, "id" to id,
            "email" to email)
}
