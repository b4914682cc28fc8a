/*
 * Collects shared constants as vals: shared-preference key names in the nested
 * SharedPrefConstants, and app identity strings, a date-time pattern, user-facing messages and
 * small integers in the companion.
 */
package com.tcs.mobility.gosafe.ui.constants.kotlin

class AppConstants {

    class SharedPrefConstants {
        companion object {
            val SECONDARY_BADGEIDS = "sec_badges"
            val SECONDARY_SCORE = "sec_score"
            val SECONDARY_POINTS = "sec_points"
        }
    }

    companion object {


        val ZERO = 0

        val TOOL_BAR_HEIGHT = "tool_bar_height"
        val REDEEMED_COUPON_COUNT = "redeemed_coupon_count"
        val APP_NAME = "GoSafe"
        val APPLICATION_ID = "0"
        val CLIENT_ID = "1"
        val APP_OS = "Android"

        /**
         * Puts dots between every field from year down to seconds, and uses 24-hour hours.
         */
        val DATE_TIME_FORMAT = "yyyy.MM.dd.HH.mm.ss"

        val EMPTY = ""

        val NO_NETWORK = "Please check your network connectivity."
        val SERVER_ERROR = "Server response failed. \nPlease try again later."

        val FOUR = 4

        val SECURITY_QN_TITLE = "Select question"

}
}
