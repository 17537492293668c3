/*
 * Builds the app's fixed directory paths once, when the object is first accessed. All of them sit
 * under the application's storage directory, and each ends with a separator so a file name can be
 * appended directly.
 */
package com.quavarel.shelf.sdk

import me.dalvavan.common.storageDir
import java.io.File

object AppDirs {

  val photoDir:String

  val tmpDir:String

  val configDir:String

  val logsDir:String

  val errorStitchingDir: String

  private val rootDir:String

  init {
    rootDir = resolveRootDir()
    photoDir =  "$rootDir${File.separator}photo${File.separator}"
    tmpDir = "$rootDir${File.separator}tmp${File.separator}"
    configDir = "$rootDir${File.separator}config${File.separator}"
    logsDir = "$rootDir${File.separator}logs${File.separator}"
    errorStitchingDir = "$rootDir${File.separator}errorStitching${File.separator}"
  }

  /**
   * Reading this before IDTShelfLib.init assigns application throws, because application is
   * lateinit.
   */
  private fun resolveRootDir():String  = IDTShelfLib.application.storageDir.absolutePath
}
