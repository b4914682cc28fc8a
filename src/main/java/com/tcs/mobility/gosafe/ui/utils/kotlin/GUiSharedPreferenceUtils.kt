package com.tcs.mobility.gosafe.ui.utils.kotlin

import android.content.Context
import android.content.SharedPreferences

class GUiSharedPreferenceUtils {
    companion object {
        val PREFS_NAME = "GoSafe" // NOTE: Do not change this or distribute as this will affect all preferences
        /**
         * This stays null until init runs, and readers that come earlier get null.
         */
        var mAppPrefrence: SharedPreferences? = null

        /**
         * Init data SharedPreferences
         * *at the start of the application
         */
        fun init(mContext: Context) {
            // The file name is PREFS_NAME, so a different name would open a separate, empty
            // preferences file.
            mAppPrefrence = mContext.getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE)
        }
    }
}
