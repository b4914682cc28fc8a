/*
 * Holds the fixed strings used for analytics, split into four nested holders for screen names,
 * event names, action names and labels. Each holder keeps its values in a companion object, so
 * they are read as AnalyticsConstants.ScreenNameConstants.HOME_SCREEN without creating any
 * instance. Nothing here computes or checks a value; every string comes back exactly as written.
 * Entries declared with var can be reassigned at runtime by any code that sees them, so a later
 * reader gets whatever was last written. Entries declared with val stay fixed, and those typed
 * String? must be null-handled by Kotlin callers.
 */
package com.tcs.mobility.gosafe.analytics.kotlin

/**
 * The outer class has no members of its own and acts only as a namespace. The nested classes are
 * not marked inner, so reaching them needs no outer instance.
 */
class AnalyticsConstants {

    /**
     * Screen identifiers: most values are single words ending in Screen, while the later nullable
     * entries are free-form phrases that may contain spaces.
     */
    class ScreenNameConstants{

        /**
         * These members are not marked const, so they are not compile-time constants and cannot be
         * used as annotation arguments. From Java they are reached through the Companion getters,
         * such as ScreenNameConstants.Companion.getHOME_SCREEN(), rather than as static fields.
         */
        companion object {

            /**
             * The value here is a fragment name rather than a name ending in Screen, and code
             * reading HOME_SCREEN receives exactly this string.
             */
            var HOME_SCREEN = "AchievementsFragment"
            var TRIP_SCREEN = "TripDetailScreen"
            var REWARDS_SCREEN = "RewardsScreen"
            var BADGE_SCREEN = "BadgeScreen"
            var TIPS_SCREEN = "TipsScreen"
            var EMERGENCY_SCREEN = "EmergencyScreen"
            var SETTINGS_SCREEN = "SettingsScreen"
            /**
             * STATISTICS_SCREEN and CHALLENGES_SCREEN hold the same string, so anything keyed on
             * the value alone cannot tell them apart. Each is its own var, so reassigning one
             * leaves the other unchanged.
             */
            var STATISTICS_SCREEN = "ChallengeScreen"
            var MAPS_SCREEN = "MapScreen"
            var OBD_SETTINGS_SCREEN = "OBDScreen"
            var LOCATION_SETTINGS_SCREEN = "LocationScreen"
            var INVEHICLE_SETTINGS_SCREEN = "InVehicleScreen"
            var FAQ_SCREEN = "FAQScreen"
            var TERMS_AND_CONDITIONS_SCREEN = "T&CScreen"
            var CONTACT_US_SCREEN = "ContactUsScreen"
            var TRIP_IN_PROGRESS_SCREEN = "TripInProgressScreen"
            var ADD_VEHICLE_DETAILS_SCREEN = "AddVehicleDetailsScreen"
            var TOUR_SCREEN = "TourScreen"
            var LOGIN_SIGNUP_SCREEN = "LoginScreen"
            var SCORE_POPUP_DIALOG_SCREEN = "ScorePopUpDialogScreen"
            var MYTRIPS_SCREEN = "MyTripsScreen"
            var LAST_RIDE_SCREEN = "LastRideScreen"
            var MORE_SCREEN = "MoreScreen"
            var PROFILE_SCREEN = "ProfileScreen"
            var BADGE_DETAILS_SCREEN = "BadgeDetailsScreen"
            var CHALLENGES_SCREEN = "ChallengeScreen"
            /**
             * From here to the end of this holder the entries are val and cannot be reassigned.
             * This one is inferred as a non-null String, while every entry below it is declared
             * String?.
             */
            val ADD_VEHICLE_BLUETOOTH_SCREEN = "Add vehicle bluetooth"

            /**
             * Because the type is String?, Kotlin callers that pass it to a non-null String
             * parameter need ?., ?: or !!, even though none of these initial values is null.
             */
            val REWARDS_BRAND_DETAIL: String? = "ReawardBrandDetails fragment"
            val REWARDS_DIALOG: String? = "Redeem Dialog"
            val REWARDS_DIALOG_PLACEORDER_HIT: String? = "Place order hit-tango card"
            val FAMILY_FRAGMENT: String? = "FAMILY FRAGMENT"
            val TEEN_PROFILE_PAGE: String? = "Teen profile page"
            val TEEN_RULE_SETTING_CLICK: String? = "Hit on teen rule stting"
            val SET_SPEEDING_ALERT: String? = "SET_SPEEDING_ALERT"
            val SET_DISTRACTION_ALERT: String? = "SET_DISTRACTION_ALERT"
            val PAGEALERT: String? = "AlertsFragment"
            val CAPTURE_VEHICLE_IMAGE: String? = "Capture vehicle image hit"
            val RESET_PIN: String? = "Reset PIN page"
            val SIGNUP_SCREEN: String? = "Signup fragment"
            val FEEDBACK_SCREEN: String? = "Feedback Screen"

        }
    }

    /**
     * Event names. Most are complete names, but a few end in a separator and read as prefixes for
     * appended text.
     */
    class EventNameConstants{

        companion object {
            /**
             * The two expiry events differ only by suffix, and the action and label holders below
             * each have a matching Push and AchievementsPage pair.
             */
            var USER_EXPIRED_EVENT_PUSH = "UserExpiredEventPush"
            var USER_EXPIRED_EVENT_ACH = "UserExpiredEventAchievementsPage"
            var MODE_CHANGE_EVENT = "ModeChangeEvent"
            var APP_UPDATION_EVENT = "AppUpdateEvent"
            var DEVICE_EXPIRED_EVENT = "DeviceExpiredEvent"
            var NEW_CHALLENGE_AVAILABILITY_EVENT = "NewChallengeEvent"
            var BADGESCORE_PUSH_NOTIFICATION_EVENT = "BadgeReceiveEvent"
            var TRIP_START_EVENT = "TripStartEvent"
            var TRIP_STOP_EVENT = "TripStopEvent"
            var RESUME_TRIP_EVENT = "ResumeEvent"
            /**
             * The trailing hyphen joins any appended text directly to the name; for example,
             * appending "User" yields "ManualStopEvent-User".
             */
            var MANUAL_TRIP_STOP_CHANGE = "ManualStopEvent-"
            var CHALLENGE_START_CHANGE = "ChallengeStartEvent"
            var CHALLENGE_REJECT_CHANGE = "ChallengeStopEvent"
            var REAL_TIME_NOTIFICATION_CHANGE = "RealTimeNotificationEvent"
            var FACEBOOK_POST_CHANGE = "FacebookPostEvent"
            var TWITTER_POST_CHANGE = "TwitterPostEvent"
            var GOOGLE_PLUS_SHARE_CHANGE = "GooglePlusShareEvent"
            var BATTERY_LOW_EVENT = "BatteryLowEvent"
            var APP_TERMINATED_EVENT = "AppTerminated"
            var TWENTYFOURHOUR_SERVICE_EVENT = "TwentyFourHourServiceCall"
            var PUSH_NOTIFICATION_TAP_EVENT = "PushNotificationTapped"
            var LOGIN_SUCCESS_EVENT = "LoginSuccessEvent"
            var LOGIN_FAILED_EVENT = "LoginFailedEvent"
            var OBD_TRIP_START = "OBDTripStart"
            var AUTOSTOP = "AutoStop"
            var TRIPSTOP_BATTERY_LOW_EVENT ="StopOnBatteryLow"
            var TRIPSTOP_LOCATION_DISABLED_EVENT ="StopOnLocationDisabled"
            var TRIPSTOP_SYSTEM_TIMECHANGE_EVENT ="StopOnTimeChange"
            var DELETETRIP_EVENT="DeleteTripEvent"
            var TRIPQALI_NOTMET_EVENT="TripQualificationNotMetEvent"
            var TRIPSTOP_LONGUPDATETIME ="StopOnTimeBetweenUpdateLong"
            var TRIPSTOP_LONGUPDATEDIST ="StopOnDistanceBetweenUpdateLong"
            var TRIPSTOP_MAXDIST_ATTAINED="StopOnMaxiumTripDistanceAttained"
            var TRIPSTOP_SPEEDBELOW_MIN="StopOnSpeedBelowMinSpeed"
            var SCREEN_LOADING="LoadingUI"
            var BACKGROUND_SERVICE_CALL="BackGroundServiceCall"
            var DISTRACTION_EVENT="DriverDistractionEvent"
            /**
             * These three values end in a space, so concatenating a tab name gives a readable
             * phrase. For example, ACHIEVEMENTS_TAB_SWITCH + "Badges" yields
             * "Action_Achievements_tabswitched to Badges".
             */
            val ACHIEVEMENTS_TAB_SWITCH = "Action_Achievements_tabswitched to "
            val REWARDS_TAB_SWITCH = "Action_Rewards_tabswitched to "
            val PROFILE_TAB_SWITCH = "Action_Profile_tabswitched to "
            /**
             * This is the only nullable entry among the event names.
             */
            val UPDATE_USER_IMAGE: String? = "Upload new user image"
        }
    }

    /**
     * Action names. Most begin with lower-case "action_", but the three user- and device-expiry
     * entries begin with "Action_". String comparison is case-sensitive, so the two spellings are
     * distinct values.
     */
    class ActionNameConstants{

        companion object {
            /**
             * ACTION_USER_EXPIRED_PUSH and ACTION_USER_EXPIRED_ACH mirror the two expiry events
             * above by suffix.
             */
            var ACTION_USER_EXPIRED_PUSH = "Action_User_Expired_Push"
            var ACTION_USER_EXPIRED_ACH = "Action_User_Expired_AchievementsPage"
            var ACTION_TAP = "action_Tap"
            var ACTION_APP_UPDATE = "action_AppUpdate"
            var ACTION_DEVICE_EXPIRED = "Action_Device_Expired_User_Lockout"
            var ACTION_NEW_CHALLENGE_AVAILABILITY = "action_NewChallengeAvailability"
            var ACTION_BADGESCORE_PUSH = "action_BadgeScorePush"
            var ACTION_TRIP_START = "action_TripStart"
            var ACTION_TRIP_STOP = "action_TripStop"
            var ACTION_TRIP_RESUME = "action_TripResume"
            var ACTION_TRIP_STOP_MANUAL = "action_TripManualStop"
            var ACTION_CHALLENGE_START = "action_ChallengeStart"
            var ACTION_CHALLENGE_REJECT = "action_ChallengeReject"
            var ACTION_REAL_TIME_NOTIFICATION_CHANGE = "action_RealTimeNotificationChange"
            var ACTION_FACEBOOK_POST = "action_FacebookPost"
            var ACTION_TWITTER_POST = "action_TwitterPost"
            var ACTION_GOOGLE_PLUS_POST = "action_GooglePlusPost"
            var ACTION_BATTERY_LOW = "action_BatteryLow"
            var ACTION_APP_TERMINATED = "action_AppTerminated"
            var ACTION_TWENTYFOURHOUR_SERVICE = "action_TwentyFourHourServiceCall"
            var ACTION_PUSH_NOTIFICATION_TAP = "action_PushNotificationTap"
            var ACTION_LOGIN_SUCCESS = "action_LoginSuccess"
            var ACTION_OBD_TRIP_START = "action_OBDTripStart"
            var ACTION_AUTO_STOP = "action_AutoStop"
            var ACTION_LOGIN_FAILED = "action_LoginFailed"
            var ACTION_TRIPSTOP_BATTERY_LOW = "action_TripStopOnBatteryLow"
            var ACTION_TRIPSTOP_LOCATION_DISABLED = "action_TripStopOnLocationDisabled"
            var ACTION_TRIPSTOP_SYSTEM_TIMECHANGE = "action_TripStopOnTimeChange"
            var ACTION_DELETETRIP = "action_DeleteTrip"
            var ACTION_TRIPQALI_NOTMET = "action_TripQualificationNotMet"
            var ACTION_TRIPSTOP_LONGUPDATE = "action_TripStopTimeBetweenUpdateLong"
            var ACTION_TRIPSTOP_LONGUPDATEDISTANCE = "action_TripStopDistanceBetweenUpdateLong"
            var ACTION_TRIPSTOP_MAXDIST_ATTAINED="action_TripStopMaxiumTripDistanceAttained"
            var ACTION_TRIPSTOP_SPEEDBELOW_MIN="action_TripStopOnSpeedBelowMinSpeed"
            var ACTION_DATABASE_CALL="action_DatabaseCall"
            var ACTION_DRIVER_DISTRACTION="action_DriverDistraction"
            /**
             * Unlike the entries above, these name a general kind of action, viewing a screen or
             * making a service call, rather than one specific occurrence.
             */
            var ACTION_VIEW_SCREEN="action_viewScreen"
            var ACTION_SERVICE_CALL="action_ServiceCall"
            /**
             * These last two action entries are val and nullable, like the trailing entries in the
             * screen and event holders.
             */
            val ACTION_TAB_SWITCH: String? = "action_PageSwitch"
            val ACTION_IMAGE_CAPTURE: String? = "action_capture_image"

        }
    }

    /**
     * Labels. The five mode entries share the prefix mode_, and the trip-stop entries share the
     * prefix Trip_StopOn, so the prefix alone groups related values.
     */
    class LabelIdConstants{

        companion object {

            /**
             * These two labels complete the expiry triples, with the Push and AchievementsPage
             * suffixes matching the event and action entries.
             */
            var USER_EXPIRED_LABEL_PUSH = "User_Expired_Push"
            var USER_EXPIRED_LABEL_ACH = "User_Expired_AchievementsPage"
            /**
             * The mode labels cover all trips, disabled, OBD, location and in-vehicle, one value
             * per mode.
             */
            var MODE_ALL_TRIPS_LABEL = "mode_all_trips"
            var DISABLE_TRIPS_LABEL = "mode_disable"
            var OBD_TRIPS_LABEL = "mode_obd"
            var LOCATION_MODE_LABEL = "mode_location"
            var INVEHICLE_LABEL = "mode_invehicle"
            var APP_UPDATION_LABEL = "app_updation"
            var DEVICE_EXPIRED_LABEL = "Device_Expired_User_Lockout"
            var NEW_CHALLENGE_LABEL = "new_challenge_availability"
            var BADGESCORE_PUSH_LABEL = "badge_score_push"
            var TRIP_START_LABEL = "trip_start"
            var TRIP_STOP_LABEL = "trip_stop"
            var TRIP_RESUME_LABEL = "trip_resume"
            var TRIP_STOP_MANUAL_LABEL = "trip_manual_stop"
            /**
             * This entry has no _LABEL suffix, unlike its neighbours, so it is referenced as
             * LabelIdConstants.TAB_SWITCH.
             */
            var TAB_SWITCH = "tab_switch"
            var CHALLENGE_START_LABEL = "challenge_start"
            var CHALLENGE_REJECT_LABEL = "challenge_reject"
            /**
             * Real-time notification has two labels, one for on and one for off, rather than a
             * single label with a separate state value.
             */
            var REAL_TIME_NOTIFICATION_ON_LABEL = "real_time_notification_on"
            var REAL_TIME_NOTIFICATION_OFF_LABEL = "real_time_notification_off"
            var FACEBOOK_POST_STATUS_LABEL = "facebook_post_status"
            var FACEBOOK_POST_PHOTO_LABEL =  "facebook_post_photo"
            var TWITTER_POST_LABEL =  "twitter_post"
            var GOOGLE_PLUS_POST_LABEL =  "GooglePlus_post"
            var BATTERY_LOW_LABEL =  "battery_low"
            var APP_TERMINATED_LABEL =  "app_terminated"
            var TWENTYFOURHOUR_SERVICE_LABEL =  "ServiceCall_TwentyFourHour"
            var PUSH_NOTIFICATION_TAP_LABEL =  "push_notification_tap"
            var LOGIN_SUCCESS_LABEL = "login_success"
            var LOGIN_FAILED_LABEL = "login_failed"
            var OBD_TRIP_START_LABEL = "OBD_trip_start"
            var AUTO_STOP_LABEL = "auto_stop"
            var TRIPSTOP_BATTERY_LOW_LABEL ="Trip_StopOnBatteryLow"
            var TRIPSTOP_LOCATION_DISABLED_LABEL ="Trip_StopOnLocationDisabled"
            var TRIPSTOP_SYSTEM_TIMECHANGE_LABEL ="Trip_StopOnTimeChange"
            var DELETETRIP_LABEL="delete_trip"
            var TRIPQALI_NOTMET_LABEL="TripQualificationNotMet"
            var TRIPSTOP_LONGUPDATETIME_LABEL ="Trip_StopOnLongTimeBetweenUpdate"
            var TRIPSTOP_LONGUPDATEDIST_LABEL ="Trip_StopOnLongDistanceBetweenUpdate"
            var TRIPSTOP_MAXDIST_ATTAINED_LABEL ="Trip_StopOnMaxiumTripDistanceAttained"
            var TRIPSTOP_SPEEDBELOW_MIN_LABEL ="Trip_StopOnSpeedBelowMinSpeed"
            var DISTRACTION_LABEL ="driver_distraction"
            /**
             * This is the only val and the only nullable entry among the labels; every other label
             * is a reassignable var.
             */
            val IMAGE_CAPTURE: String? = "image_capture"
        }
    }

}
