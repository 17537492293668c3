/*
 * Push services that PushManager.selectPushType can switch to; JPush is the only one.
 */
package com.quavarel.shelf.lib.push

enum class PushType {
    JPUSH
}
