/*
 * Collects the app's error codes as string constants. Six-digit server codes such as 031000 sit
 * beside locally defined negative codes. The @Keep annotation stops code shrinking from removing
 * or renaming the object.
 */
package com.quavarel.shelf.sdk

import android.support.annotation.Keep

/**
 * App 业务域错误码
 */
@Keep
object IDTErrorCode {
    /**
     * 异常错误码
     */
    const val EXCEPTION = "-1000"
    /**
     * 未授权，请登录
     */
    const val NO_AUTHORIZE = "-1001"
    /**
     * 令牌失效
     */
    const val TOKEN_EXPIRE = "031000"
    /**
     * id或token 为空
     */
    const val NO_PERMISS = "031001"

    /**
     * 用户状态异常，请尝试重新登录
     */
    const val ACCOUNT_ERROR = "033002"
    /**
     * 修改密码失败
     */
    const val PASSWORD_ERROR = "033003"

    /**
     * 任务进度未完成
     */
    const val QUESTION_NOT_COMPLETED = "-1"
    /**
     * 任务提交失败
     */
    const val TASK_SUBMIT_FAILED = "-2"
    /**
     * 保存失败
     */
    const val PLAN_SUBMIT_FAILED = "-3"
    /**
     * 缺少任务
     */
    const val TASK_NOT_FOUND = "-4"

    /**
     * 计划问题不存在
     */
    const val QUESTION_NOT_FOUND = "-5"
    /**
     * 未找到计划
     */
    const val PLAN_NOT_FOUND = "-6"

    /**
     * 计划已经提交：即该计划已经拜访完成
     */
    const val PLAN_HAS_COMMITED = "-7"

    /**
     * 缺少数据
     */
    const val STORE_NOT_FOUND = "-8"

    /**
     * 缺少图片
     */
    const val PHOTOS_IS_EMPTY = "-9"

    /**
     * 任务未完成
     */
    const val TASK_NOT_COMPLETED = "-10"

    /**
     * 分组数据不存在
     */
    const val PHOTO_GROUP_IS_EMPTY = "-11"

    /**
     * 请拍摄图片用于回答问题
     */
    const val PHOTO_QUESTION_IMAGE_EMPTY = "-12"

    /**
     * Both repeat-commit codes stay private, so callers can test for them only through
     * isPlanItemRepetCommit.
     */
    private const val PLAN_ITEM_COMMIT_REPET1 = "093008"

    private const val PLAN_ITEM_COMMIT_REPET2 = "093012"


    /**
     * 计划问题答案不全
     */
    const val PLAN_QUESTION_UN_FINISH = "093013"

    /**
     * Success code; every other constant here stands for a failure.
     */
    const val OK = "0"

    /**
     * Client-side network failures, kept in a -10000 range apart from the business codes.
     */
    const val NET_EXCEPTION_NO_NETWORK = "-10000"
    const val NET_EXCEPTION_TIMEOUT = "-10001"
    const val NET_EXCEPTION_ERROR = "-10002"
    const val NET_EXCEPTION_UNKOWN = "-10003"

    /**
     * Returns true for either repeat-commit code, e.g. "093012". Any other code, including the
     * neighbouring "093013", gives false.
     */
    internal fun isPlanItemRepetCommit(code:String) = code == PLAN_ITEM_COMMIT_REPET1||code == PLAN_ITEM_COMMIT_REPET2

    /**
     *
     * 照片上传非法:文件为空、
     *
     * 获取文件流地址失败:
     */
    const val SERVER_EMPTY_FILE = "084008";
}
