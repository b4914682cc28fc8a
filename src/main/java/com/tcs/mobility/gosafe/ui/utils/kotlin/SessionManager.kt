/*
 * Wraps one SharedPreferences file, named by PreferencesManager.PREF_NAME, that holds login state,
 * customer id, trial expiry, terms approval, update-dialog and timing values. Each getter reads a
 * key with a default, and each preference setter writes with a synchronous commit. The raw-data
 * and log flags are read from FrameworkBuildSettings, and setLogFileFlag writes there rather than
 * to preferences. createLoginSession must run before userDetails is read, because that getter
 * requires a stored customer id.
 */
package com.tcs.mobility.gosafe.ui.utils.kotlin

import android.content.Context
import android.content.SharedPreferences

import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.ui.R
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import java.util.HashMap

class SessionManager(context: Context) {
    // Shared Preferences
    internal var pref: SharedPreferences

    // Context
    internal var _context: Context

    // Shared pref mode
    var PRIVATE_MODE = 0

    val customerId: String
        get() {
            // Returns an empty string when no id has been stored.
            return pref.getString(KEY_CUSTOMER_ID, "") ?: ""
        }

    val isAppExpired: Boolean
        get() = pref.getBoolean(IS_EXPIRED, false)

    val isUpdateAppDialogToBeShown: Boolean
        get() = pref.getBoolean(UPDATE_APP_DIALOG_TO_BE_SHOWN, false)
    val isRawDataFlag: String
        get() = FrameworkBuildSettings.RAW_DATA_COLLECTION_FLAG
    val twentyFourHrTime: Long
        get() = pref.getLong(TWENTY_FOUR_HR_TIME, 0)
    val priorTripDistance: String
        get() {
            val km = pref.getString(DIST_PRIOR_TRIPS, "0")!!
            return km
        }
    val isLogFileFlag: Boolean
        get() = FrameworkBuildSettings.LOG_COLLECTION_FLAG
    val isTermsAndConditionsApproved: Boolean
        get() = pref.getBoolean(TERMS_AND_CONDITIONS_APPROVED, false)

    /**
     * Keys are the texts of R.string.username, enter_pin and nick_name, so getSignupTrails must be
     * given the same resource text to read them back.
     */
    fun savesignuptrails(username: String, pin: String, nickname: String) {
        val editor = pref.edit()
        editor.putString(_context.getString(R.string.username), username)
        editor.putString(_context.getString(R.string.enter_pin), pin)
        editor.putString(_context.getString(R.string.nick_name), nickname)
        // commit writes synchronously and its boolean result is ignored, as in the other
        // preference setters here.
        editor.commit()
    }

    fun getSignupTrails(key: String): String {
        // Returns an empty string for a key that was never saved.
        return pref.getString(key, "")!!
    }

    fun acceptTermsAndConditions() {
        val editor = pref.edit()
        editor.putBoolean(TERMS_AND_CONDITIONS_APPROVED, true)
        editor.commit()
    }

    fun expireTrialAccount() {

        val editor = pref.edit()
        editor.putBoolean(IS_EXPIRED, true)
        editor.commit()
    }

    /**
     * Resets only the terms approval, and the saved username, pin and nickname stay in
     * preferences.
     */
    fun clearsignuptrails() {
        val editor = pref.edit()
        editor.putBoolean(TERMS_AND_CONDITIONS_APPROVED, false)
        editor.commit()
    }

    fun setRawDataFlag(rawDataFlag: Boolean) {
        val editor = pref.edit()
        editor.putBoolean(RAW_DATA_FLAG, rawDataFlag)
        editor.commit()
    }

    fun setTwentyFourHrTime(time: Long) {
        val editor = pref.edit()
        editor.putLong(TWENTY_FOUR_HR_TIME, time)
        editor.commit()
    }

    fun setLogFileFlag(logFileFlag: Boolean) {
        // Changes the shared build setting in memory only, so isLogFileFlag sees it at once but
        // nothing is persisted.
        FrameworkBuildSettings.LOG_COLLECTION_FLAG = logFileFlag
    }

    fun setAppUpdateDialogToBeShown(isUpdateDialogToBeShown: Boolean) {
        val editor = pref.edit()
        editor.putBoolean(UPDATE_APP_DIALOG_TO_BE_SHOWN, isUpdateDialogToBeShown)
        editor.commit()
    }

    companion object {
        // Sharedpref file name
        private val PREF_NAME = PreferencesManager.PREF_NAME

        // All Shared Preferences Keys
        private const val IS_LOGIN = "IsLoggedIn"
        private const val IS_EXPIRED = "IsExpired"
        private const val RAW_DATA_FLAG = "rawflag"
        private const val TWENTY_FOUR_HR_TIME = "twentyFourTime"
        private const val DIST_PRIOR_TRIPS = "distPriorTrips"
        private const val TERMS_AND_CONDITIONS_APPROVED = "TermsAndConditionsApproved"
        private const val UPDATE_APP_DIALOG_TO_BE_SHOWN = "UpdateAppDialogShown"

        // Customer id key
        private const val KEY_CUSTOMER_ID = "customerId"
    }

    // Constructor
    init {
        _context = context
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE)
    }

    /**
     * Create login session
     */
    fun createLoginSession(customerId: String) {

        // Storing login value as TRUE
        val editor = pref.edit()
        // Logging in also clears the expiry flag, so a new session starts unexpired until
        // expireTrialAccount runs again.
        editor.putBoolean(IS_LOGIN, true)
        editor.putBoolean(IS_EXPIRED, false)
        editor.putString(KEY_CUSTOMER_ID, customerId)
        editor.commit()
    }

    /**
     * Get stored session data
     */
    val userDetails: HashMap<String, String>
        get() {
            val user = HashMap<String, String>()
            // Throws if no customer id is stored, because the null default is forced non-null, so
            // call this only after createLoginSession.
            user[KEY_CUSTOMER_ID] = pref.getString(KEY_CUSTOMER_ID, null)!!
            return user
        }

    /**
     * Clear session details
     */
    fun logoutUser() {
        val editor = pref.edit()
        // Only the login flag is reset, and the customer id, expiry and terms values remain
        // stored.
        editor.putBoolean(IS_LOGIN, false)
        editor.commit()
    }

    // Get Login State
    val isLoggedIn: Boolean
        get() = pref.getBoolean(IS_LOGIN, false)
}
