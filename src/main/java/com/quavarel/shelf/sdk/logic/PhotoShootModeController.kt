/*
 * Saves the photo shoot mode as an int code in preferences, per session key and group, along with
 * one flag for whether stitching has been chosen. The session key is read once, when the
 * controller is built, so each instance keeps the key it started with.
 */
package com.quavarel.shelf.sdk.logic

import me.dalvavan.common.util.PreferenceUtils

class PhotoShootModeController : BaseController() {

    enum class StitchingMode(val code: Int, private val label: String) {
        NONE(-1, ""),
        MAP(0, "map"),
        STITCHING(1, "stitching"),
        MAPSTITCHING(2, "mapStitching");

        /**
         * This is a member of each constant, so it can be called on any value, for example
         * NONE.fromLabel("map") gives MAP. Unknown labels give NONE.
         */
        fun fromLabel(label: String): StitchingMode =
                when (label) {
                    MAP.label -> MAP
                    STITCHING.label -> STITCHING
                    MAPSTITCHING.label -> MAPSTITCHING
                    else -> NONE
                }
    }

    companion object {
        private const val KEY_IS_FIRST_SWITCH_STITCHING = "key_is_first_switch_stitching_"
        private const val KEY_PHOTO_SHOOT_MODE = "key_photo_shoot_mode_"
    }

    private val userId = UserController.getInstance().getSessionKey()

    fun setShootMode(mode: StitchingMode, groupIdentity: String) {
        // Choosing STITCHING clears the first-switch flag before the mode is saved. For session
        // abc and group g1, the key is "key_photo_shoot_mode_abc_g1".
        if (mode == StitchingMode.STITCHING) {
            resetFirstSwitchFlag()
        }
        PreferenceUtils.putInt(context, "$KEY_PHOTO_SHOOT_MODE${userId}_$groupIdentity", mode.code)
    }

    fun getShootMode(groupIdentity:String): StitchingMode {
        val mode = PreferenceUtils.getInt(context, "$KEY_PHOTO_SHOOT_MODE${userId}_$groupIdentity", StitchingMode.NONE.code)
        // A mode that was never saved reads as -1, and any unknown code also maps to NONE.
        return when(mode) {
            StitchingMode.STITCHING.code -> StitchingMode.STITCHING
            StitchingMode.MAPSTITCHING.code -> StitchingMode.MAPSTITCHING
            StitchingMode.MAP.code -> StitchingMode.MAP
            else -> StitchingMode.NONE
        }
    }

    private fun resetFirstSwitchFlag() {
        // This flag key has no session or group suffix, so one flag is shared by all of them.
        // isFirstSwitchStitching stays true until STITCHING is set once.
        PreferenceUtils.putBoolean(context, KEY_IS_FIRST_SWITCH_STITCHING, false)
    }

    fun isFirstSwitchStitching():Boolean {
        return PreferenceUtils.getBoolean(context, KEY_IS_FIRST_SWITCH_STITCHING, true)
    }

}
