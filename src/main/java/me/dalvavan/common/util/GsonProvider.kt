package me.dalvavan.common.util

import com.google.gson.Gson

/**
 * One shared Gson for the whole app.
 */
object GsonProvider {

    private val gson = Gson()

    @JvmStatic
    fun get(): Gson = gson
}
