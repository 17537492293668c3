package com.quavarel.shelf.lib.push

import android.content.Context

/**
 * 推送端
 */
interface PushProvider {

    /**
     * debug模式
     */
    fun setDebugMode(debug:Boolean):Unit

    /**
     * 初始化
     * @param context 上下文
     * @param params 初始化额外参数
     */
    fun init(context: Context, params:Map<String,Any> = mapOf()):Unit

    /**
     * 获取推送令牌
     * @param context 上下文
     */
    fun getRegistrationId(context: Context):String
}
