package com.tcs.mobility.gosafe.framework.kotlin

import android.content.Context
import android.content.SharedPreferences

/**
 * Singleton over one private SharedPreferences file.
 */
class PreferencesHandler{

    companion object {
        internal var mThis : PreferencesHandler? = null

        /**
         * App's main shared preferences key
         */
        private  val SHARED_PREFERENCES_KEY = "com.tcs.mobility.gosafe.utils.preferences"


        /**
         * Get PreferencesHandler instance
         *
         * @param c Context
         * @return PreferencesHandler which is singleton
         */
        fun getInstance(c : Context) : PreferencesHandler {
            // Only the first caller's context is used; later arguments are ignored.
            if (mThis == null) {
                mThis = PreferencesHandler(c)
            }
            return mThis as PreferencesHandler
        }
    }



    /**
     * Application context
     */
    private var mContext : Context

    /**
     * Constructor
     * @param c Context whose application context is kept
     */
    constructor(c : Context) {
        this.mContext = c.applicationContext
    }

    /**
     * Get app main shared preferences
     *
     * @return app main shared preferences
     */
    private fun getAppSharedPreferencesObject() : SharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)

    /**
     * Returns whatever type was stored (Int or String here), or null when the key is absent.
     */
    fun getValue(key : String) : Any? {
        val allEntries = getAppSharedPreferencesObject().all

        for (entry in allEntries.entries) {
            val keyPref = entry.key
            val value = entry.value
            if (keyPref == key) {
                return value
            }
        }
        return null
    }

    /**
     * Save an int value into the shared preferences
     *
     * @param key Shared preferences key
     * @param val Shared preferences value to set
     * @return true if shared preferences has set successfully else false
     */
    fun saveSharedPreferences(key : String?, `val` : Int): Boolean {
        // commit writes synchronously and returns whether it succeeded. A null key returns false
        // without writing.
        return if (key == null) false else getAppSharedPreferencesObject().edit().putInt(key, `val`).commit()
    }


    fun saveSharedPreferences(key : String?, value : String?): Boolean {
        // A null value is rejected rather than removing the key.
        return if (key == null || value == null) {
            false
        } else getAppSharedPreferencesObject().edit().putString(key, value).commit()

    }


}
