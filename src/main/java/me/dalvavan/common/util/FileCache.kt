package me.dalvavan.common.util

import java.io.File

/**
 * Text values kept one file per key in a cache folder, for values too large for preferences.
 * setCacheDir must run before the first put or get.
 */
class FileCache private constructor() {

    private var cacheDir: File? = null

    fun setCacheDir(dir: File) {
        dir.mkdirs()
        cacheDir = dir
    }

    private fun fileOf(key: String): File =
        File(cacheDir ?: throw IllegalStateException("FileCache has no cache dir"), MD5Util.getStringMD5(key))

    @Synchronized
    fun put(key: String, value: String) {
        fileOf(key).writeText(value)
    }

    @Synchronized
    fun getString(key: String, defValue: String?): String? {
        val file = fileOf(key)
        return if (file.isFile) file.readText() else defValue
    }

    @Synchronized
    fun remove(key: String) {
        fileOf(key).delete()
    }

    companion object {
        private val instance = FileCache()

        @JvmStatic
        fun getInstance(): FileCache = instance
    }
}
