/*
 * Collects app-wide constant values as members of companion objects nested in interfaces inside
 * one object, so callers reach them by a qualified path such as Constant.StringKeys.USER. The
 * groups share no state and need no call order; only SendOrderType holds a value that can change
 * at run time.
 */
package com.torsavio.module.basecommon.constant

object Constant {
    interface NaviConstants {
        companion object {
            const val NAVI_TAG: String = "NAVI_TAG"
        }
    }

    interface StringKeys {
        companion object {
            const val OBJECT_AD: String = "OBJECT_AD"
            const val P_S: String = "p_s"
            const val NEW_MESSAGE: String = "new_message"

            /**
             * Unlike the const values around them, these two are plain vals, so callers read them
             * through a getter instead of having the string inlined, and they cannot be used where
             * a compile-time constant is required, such as annotation arguments.
             */
            val location: String = "location"
            val homeAddress: String = "homeAddress"

            const val N_S: String = "n_s"
            const val B_B: String = "b_b"
            const val B_A: String = "b_a"
            const val USER: String = "user"
            const val ENV: String = "env"
            const val COMMON_CONFIG: String = "common_config"
            const val WINDOW_X: String = "WINDOW_X"
            const val WINDOW_Y: String = "WINDOW_Y"
            const val WINDOW_TIP_DATE: String = "WINDOW_TIP_DATE"
            const val PROMPT_HEALTH_REPORT: String = "PROMPT_HEALTH_REPORT"
            const val PROMPT_HEALTH_COMMITMENT: String = "PROMPT_HEALTH_COMMITMENT"
            const val BILL_CONFIG: String = "bill_config"
            const val NAV_SETTING_CONFIG: String = "nav_setting_config"
        }
    }

    interface BroadcastActions {
        companion object {
            const val GPS_SIGNAL_CHANGED_ACTION: String = "cn.skio.ldcx.driver.action.gps_signal_changed"
            /**
             * Matches the platform's own volume-change broadcast action, while the two
             * neighbouring actions use an app-specific prefix.
             */
            const val VOLUME_CHANGED_SYSTEM_ACTION: String = "android.media.VOLUME_CHANGED_ACTION"
            const val MEDIA_VOLUME_CHANGED_ACTION: String = "cn.skio.ldcx.driver.action.media_volume_changed"
        }
    }

    interface SignalTypes {
        companion object {
            const val VOLUME: String = "volume"
            const val GPS: String = "gps"
            const val TYPE_1: Int = 1
            const val TYPE_2: Int = 2
            const val TYPE_3: Int = 3
            const val TYPE_4: Int = 4
            const val TYPE_5: Int = 5
            const val TYPE_6: Int = 6
            const val TYPE_7: Int = 7
        }
    }

    interface ResultCodes {
        companion object {
            const val CODE_1101: Int = 1101
            const val CODE_1102: Int = 1102
            const val CODE_1103: Int = 1103
            const val CODE_1104: Int = 1104
        }
    }

    interface MapPackages {
        companion object {
            /**
             * Package names of two external map apps.
             */
            const val BAIDU_MAP_PACKAGE: String = "com.baidu.BaiduMap"
            const val AUTONAVI_MAP_PACKAGE: String = "com.autonavi.minimap"
        }
    }

    interface StatusCodes {
        companion object {
            const val STATUS_0: Int = 0
            const val STATUS_1: Int = 1
            const val STATUS_2: Int = 2
        }
    }

    /**
     * Because type is a var and each enum entry is a single shared instance, assigning type on one
     * entry changes the value every user of that entry sees.
     */
    enum class SendOrderType(var type: Int) {

        /**
         * 正常下单 0
         */
        NORMAL(0),

        /**
         * 接力下单 1
         */
        RELAY(1);
    }
}
