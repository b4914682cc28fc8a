/*
 * Wraps the private SharedPreferences file "GoSafePref" with typed accessors. String, Long and
 * config-float values are kept as strings whose key and value pass through FrameworkKeyGenerator,
 * while float and boolean values use plain keys. Each construction reassigns the companion-held
 * mPref, which every instance shares. Writes use commit, which blocks until the file is written.
 */
package com.tcs.mobility.gosafe.utilities.newutils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle

import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants

import braroza.newutilities.FrameworkKeyGenerator

@SuppressLint("NewApi")
class PreferencesManager(context:Context) {

    private lateinit var arguments: Bundle

    val PREF_NAME = "GoSafePref"

    val FRESH_USER = "freshuser"

    var cntxt: Context

    init{

        this.cntxt = context
        mPref = cntxt.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    companion object {

        private var sInstance: PreferencesManager? = null
        private var mPref: SharedPreferences? = null
        val PREF_NAME = "GoSafePref"
        val LOGIN = "login"
        val FRESH_USER = "freshuser"

        @JvmStatic
        @Synchronized
        fun newInstance(context: Context): PreferencesManager {
            val manager = PreferencesManager(context)
            manager.arguments = Bundle()
            return manager
        }


    }




    fun getStringValue(key: String): String {

        // A missing key falls back to the encrypted empty default, which is then decrypted like a
        // stored value; the !! throws if decrypt yields null.
        return FrameworkKeyGenerator.decrypt(cntxt, mPref!!.getString(FrameworkKeyGenerator.encrypt(cntxt, key), FrameworkKeyGenerator.encrypt(cntxt, "")))!!
    }


    fun setValue(key: String, value: Long) {
        mPref!!.edit().putString(FrameworkKeyGenerator.encrypt(cntxt, key), FrameworkKeyGenerator.encrypt(cntxt, value)).commit()
    }

    fun setStringValue(key: String, value: String?) {
        // Null or blank values are ignored and leave any earlier value in place.
        if (value != null && value.trim().length > 0) {
            mPref!!.edit().putString(FrameworkKeyGenerator.encrypt(cntxt, key), FrameworkKeyGenerator.encrypt(cntxt, value)).commit()
        }
    }


    fun getValue(key: String): Long {

        // A missing key defaults to encrypted "-2"; parseLong throws if the decrypted text is not
        // a number.
        return java.lang.Long.parseLong(FrameworkKeyGenerator.decrypt(cntxt, mPref!!.getString(FrameworkKeyGenerator.encrypt(cntxt, key), FrameworkKeyGenerator.encrypt(cntxt, "-2")))!!)
    }


    fun setFloatValue(key: String, value: Float) {
        // Stored under the raw key, so getFloatValue must use that same plain key; a missing key
        // returns 0f.
        mPref!!.edit().putFloat(key, value).commit()
    }

    fun getFloatValue(key: String): Float {



        return mPref!!.getFloat(key, 0f)
    }



    fun setBooleanValue(key: String, value: Boolean) {

        mPref!!.edit().putBoolean(key, value).commit()
    }

    fun getBooleanValue(key: String): Boolean {

        return mPref!!.getBoolean(key, false)
    }

    fun remove(key: String) {
        // Removes under the key as given, without encrypting it, which matches only the
        // plain-keyed float and boolean entries.
        mPref!!.edit().remove(key).commit()
    }

    fun clear(): Boolean {
        return mPref!!.edit().clear().commit()
    }

    fun removeSubmittedTrips() {
        mPref!!.edit().remove(FrameworkKeyGenerator.encrypt(cntxt, UtilConstants.SUBMITTED_TRIPS)).commit()
    }

    fun getFloatConfigValue(key: String): Float {
        // A missing key defaults to encrypted "130" before it is decrypted and parsed.
        return java.lang.Float.parseFloat(FrameworkKeyGenerator.decrypt(cntxt, mPref!!.getString(FrameworkKeyGenerator.encrypt(cntxt, key), FrameworkKeyGenerator.encrypt(cntxt, "130")))!!)
    }


    }
