package com.quavarel.shelf.sdk.bean

/**
 * Each count defaults to 0 when not supplied.
 */
class MessageCount(
    val reportCount: Int = 0,
    val sysCount: Int = 0,
    val commentCount: Int = 0
)

/*
 "reportCount": 0,   // 上报消息条数
     "sysCount": 0,  // 系统消息条数
     "commentCount": 0 // 点评消息条数
*/
