/*
 * Shared string keys and integer codes, exposed as static fields through @JvmField so Java callers
 * read them directly without getters. Most are read-only values; isAlertVisible is the one mutable
 * flag, and it acts as process-wide state.
 */
package com.tcs.mobility.gosafe.ui.utils.kotlin

import kotlin.jvm.JvmField

class GuiConstants{



    companion object {
        //sleep mode
        @JvmField val SLEEP_WAKE_TIME_MILLIS = "sleepWakeupTimeinMillis"
        @JvmField val SLEEP_MODE_ENABLED = "sleepModeEnabled"
        @JvmField val SLEEP_WAKE_TIME_ID = "sleepWakeupTimeID"
        @JvmField val STOP_TRIP="stopTrip"
        @JvmField val SNOOZE_TIME="snooze_time"
        @JvmField val ANDROID_OS="android"

        @JvmField val GCM_TOKEN_DEFAULT_TEXT = "NoDeviceToken"
        @JvmField val NEW_DEVICE_ACCEPTED = "accepted"
        @JvmField val ACCOUNT_LOCK_SERVICE_SUCCESS = "Account_Lock_Service_Success"

        /**
         * Mutable and shared by every caller, with no synchronization, so the last writer wins.
         */
        @JvmField var isAlertVisible = false
        @JvmField val  EULA_LATEST_ACCEPTED_VERSION ="eulaLatestAcceptedVersion"
        @JvmField val EULA_LATEST_VERSION = "eulaLatestVersion"

        /**
         * These status codes are distinct integers; callers compare them for equality with a
         * status value.
         */
        @JvmField val  USERSTATUS_NEW = 8
        @JvmField val  USERSTATUS_EXPIRED = 2
        @JvmField val  USERSTATUS_ACTIVE = 1
        @JvmField val  USERSTATUS_PROVISIONED = 4
        @JvmField val  USERSTATUS_PROVISIONED_EXPIRED = 5
        @JvmField val  PIN_ATTEMPTS="pin_attempts"
        @JvmField val  ACCOUNT_LOCK="Account_Lock"
        @JvmField val  BOTTOM_CLICK="bottomClicked"
        @JvmField val  GET_CACHED_TIPS_LIST="tipsList"
        /**
         * TIPS_CALL_FROM_DASHBOARD (1) and TIPS_CALL_FROM_SCORE_OVERVIEW (2) tell apart the two
         * screens that load tips.
         */
        @JvmField val   TIPS_CALL_FROM_DASHBOARD=1
        @JvmField val  TIPS_CALL_FROM_SCORE_OVERVIEW=2
        @JvmField val  PASSWORD_BLOCKED_STATUS = 1
        @JvmField val  RULE_TYPE_SETTEENREGION=5
        @JvmField val  IS_TIPSCARD_VISITED="isTipsCardVisited"
        @JvmField val  IS_CHALLENGECARD_VISITED="isChallengeCardVisited"
        @JvmField val  IS_DISTRACTIONCARD_VISITED="isDistractionCardVisited"
        @JvmField val  TIPS_CARD_VISITED_TIME ="tipsCardVisitedTime"
        @JvmField val CHALLENGE_CARD_VISITED_TIME ="challengeCardVisitedTime"
        @JvmField val DISTRACTION_CARD_VISITED_TIME ="distractionCardVisitedTime"

        @JvmField val ISBOTTOMSHEETVISIBLE="isAlertBottomsheetsVisible"
        @JvmField val ISBOTTOMSHEETCREATED ="isBotttomSheetCreated"








    }
}
