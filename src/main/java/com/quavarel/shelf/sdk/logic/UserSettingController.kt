/*
 * Stores per-user feature switches in local preferences only, with each key suffixed by the
 * current session key so users on one device keep separate values. Each switch pairs a getter with
 * its own default and a setter that writes the same key. applyForcedSwitches overwrites the
 * switches that the global config marks as forced. setGlobalLocationError ties a stored location
 * error report to the location-detect switch. The camera guide keeps a shown flag for angle 0 and
 * a display counter for angle 1.
 */
package com.quavarel.shelf.sdk.logic

import com.quavarel.shelf.sdk.bean.LocationErrorReport
import me.dalvavan.common.util.GsonProvider
import me.dalvavan.common.util.PreferenceUtils

/**
 * Description: User special settings, do not save to server, just local
 */
class UserSettingController : BasePreferenceController() {

    companion object {
        /**
         * Kotlin's default lazy mode is synchronized, so only one instance is ever created.
         */
        val instance: UserSettingController by lazy { UserSettingController() }
    }

    /**
     * Read on each access, so every key below follows the current session key.
     */
    private val userId get() = UserController.getInstance().getSessionKey()

    /**
     * Defaults to true when unset; some keys append the session key with no separator, and
     * renaming any key string would orphan values already stored.
     */
    val isAssistGridUser: Boolean get() = PreferenceUtils.getBoolean(context, "key_assist_grid_user_" + userId, true)

    fun setAssistGridUser(open: Boolean) = PreferenceUtils.putBoolean(context, "key_assist_grid_user_" + userId, open)

    val isAssistOverlapUser: Boolean get() = PreferenceUtils.getBoolean(context, "key_assist_overlap_user_map" + userId, true)

    fun setAssistOverlapUser(open: Boolean) = PreferenceUtils.putBoolean(context, "key_assist_overlap_user_map" + userId, open)

    val isShootDegreeDetectUser: Boolean get() = PreferenceUtils.getBoolean(context, "key_shoot_degree_detect_user_" + userId, true)

    fun setShootDegreeDetectUser(open: Boolean) = PreferenceUtils.putBoolean(context, "key_shoot_degree_detect_user_" + userId, open)

    /**
     * Defaults to false when unset, unlike most switches here.
     */
    val isOnlyWifiUpload: Boolean get() = PreferenceUtils.getBoolean(context, "key_only_wifi_upload_" + userId, false)

    fun setOnlyWifiUpload(open: Boolean) = PreferenceUtils.putBoolean(context, "key_only_wifi_upload_" + userId, open)

    val isAssistOverlapStitching: Boolean get() = PreferenceUtils.getBoolean(context, "key_assist_overlap_user_stitching" + userId, true)

    fun setAssistOverlapStitching(open: Boolean) = PreferenceUtils.putBoolean(context, "key_assist_overlap_user_stitching" + userId, open)

    val isShootLocationDetectUser: Boolean get() = PreferenceUtils.getBoolean(context, "key_shoot_location_detect_user_" + userId, true)

    fun setShootLocationDetectUser(open: Boolean) = PreferenceUtils.putBoolean(context, "key_shoot_location_detect_user_" + userId, open)

    val isPhotoStitchingOpen: Boolean get() = PreferenceUtils.getBoolean(context, "key_photo_stitching_is_open" + userId, false)

    fun setPhotoStitchingOpen(open: Boolean) = PreferenceUtils.putBoolean(context, "key_photo_stitching_is_open" + userId, open)

    /**
     * Falls back to 0 when no value has been stored for the key.
     */
    val photoStitchingErrorTipType: Int
        get() {
            val key = keyForUser("key_photo_stitching_errorTipType_")
            return PreferenceUtils.getInt(context, key, 0)
        }


    /**
     * A non-null report turns location detection off and saves the report as JSON; null turns
     * detection back on and removes the stored report.
     */
    fun setGlobalLocationError(review: LocationErrorReport?) {
        setShootLocationDetectUser(review == null)
        if (review == null) {
            PreferenceUtils.removePref(context, "key_global_location_error_" + userId)
        } else {
            PreferenceUtils.putString(context, "key_global_location_error_" + userId, GsonProvider.get().toJson(review))
        }

    }

    val globalLocationError: LocationErrorReport?
        get() {
            // Null means no report was ever set or it was cleared, so there is nothing to parse.
            val errorReviewJson = PreferenceUtils.getString(context, "key_global_location_error_" + userId, null)
            if (errorReviewJson == null) return null
            return GsonProvider.get().fromJson(errorReviewJson, LocationErrorReport::class.java)
        }

    /**
     * Only photoAngle 0 writes the flag; calls with any other angle change nothing.
     */
    fun setCameraUserGuideShown(open: Boolean, shelfId: Int, photoAngle: Int) {
        val suffix = "${userId}_${shelfId}_$photoAngle"
        if (photoAngle == 0) PreferenceUtils.putBoolean(context, "key_camera_user_guide_" + suffix, open)
    }

    fun isCameraUserGuideShown(shelfId: Int, photoAngle: Int = 0): Boolean {
        val suffix = "${userId}_${shelfId}_$photoAngle"
        // Angle 1 uses a counter instead of the flag: calls return false while the count goes 0→1,
        // 1→2, 2→3, then return true from the fourth call on, so each call counts as one showing.
        if (photoAngle == 1) {
            if (getCameraUserGuideTimes(suffix) < 3) {
                incrementCameraUserGuideTimes(suffix)
                return false
            }
            return true
        }
        // Other angles read the stored flag, which defaults to false; only angle 0 can ever be set
        // true.
        return PreferenceUtils.getBoolean(context, "key_camera_user_guide_" + suffix, false)
    }

    private fun getCameraUserGuideTimes(suffix: String) = PreferenceUtils.getInt(context, "key_camera_user_guide_times_" + suffix, 0)

    /**
     * Reads and then writes the counter as two separate steps; the two are not done as one atomic
     * operation.
     */
    private fun incrementCameraUserGuideTimes(suffix: String) = PreferenceUtils.putInt(context, "key_camera_user_guide_times_" + suffix, getCameraUserGuideTimes(suffix) + 1)


    /**
     * 将全局配置中强制的开关设置应用到当前用户
     */
    fun applyForcedSwitches() {

        // Maps feature names to their forced flag and default value from the global config.
        val switchmap = ConfigManager.instance.getGlobalConfig().settingSwitchs

        // Only forced entries are applied, and a missing default counts as false; switches that
        // are absent or not forced keep the user's value. Example: assistGrid with force true and
        // no default turns the grid off.
        switchmap["locationLimit"]?.let { if (it.force) setShootLocationDetectUser(switchmap["locationLimit"]?.default ?: false) }
        switchmap["photoStitching"]?.let { if (it.force) setPhotoStitchingOpen(switchmap["photoStitching"]?.default ?: false) }
        switchmap["degreeLimit"]?.let { if (it.force) setShootDegreeDetectUser(switchmap["degreeLimit"]?.default ?: false) }
        switchmap["assistOverlap"]?.let { if (it.force) setAssistOverlapUser(switchmap["assistOverlap"]?.default ?: false) }
        switchmap["assistOverlapStitching"]?.let { if (it.force) setAssistOverlapStitching(switchmap["assistOverlapStitching"]?.default ?: false) }
        switchmap["assistGrid"]?.let { if (it.force) setAssistGridUser(switchmap["assistGrid"]?.default ?: false) }
        switchmap["onlyWifiUpload"]?.let { if (it.force) setOnlyWifiUpload(switchmap["onlyWifiUpload"]?.default ?: false) }

    }

}
