/*
 * Exception carrying a string error code along with its message; toString shows both.
 */
package com.quavarel.shelf.sdk

/**
 * 带返回码和描述的Exception
 */
class IDTException(var code:String,var msg:String):Exception(msg) {
  override fun toString(): String {
    return "IDTException(code='$code', message='$msg')"
  }
}
