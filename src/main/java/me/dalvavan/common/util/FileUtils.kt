package me.dalvavan.common.util

import java.io.File

/**
 * File and folder helpers; each answers false or an empty result instead of throwing.
 */
object FileUtils {

    @JvmStatic
    fun createOrExistsDir(path: String): Boolean {
        val dir = File(path)
        return if (dir.exists()) dir.isDirectory else dir.mkdirs()
    }

    @JvmStatic
    fun createOrExistsFile(path: String): Boolean {
        val file = File(path)
        if (file.exists()) return file.isFile
        if (!createOrExistsDir(file.parent ?: return false)) return false
        return try {
            file.createNewFile()
        } catch (e: java.io.IOException) {
            false
        }
    }

    @JvmStatic
    fun listFilesInDir(path: String): List<File> = File(path).listFiles()?.toList() ?: emptyList()

    @JvmStatic
    fun getFileLastModified(file: File): Long = file.lastModified()

    /**
     * Deletes a file, or a folder with all it holds.
     */
    @JvmStatic
    fun deleteFile(file: File): Boolean = !file.exists() || file.deleteRecursively()
}
