/*
 * Listens for locale-change broadcasts and stores a language code in a shared-preferences file, so
 * the saved value follows the device locale.
 */
package com.tcs.mobility.gosafe.ui.utils.kotlin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import java.util.Locale

class LocaleChangedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Throws if the intent has no action; any action other than a locale change is ignored.
        when (intent.action!!) {
            Intent.ACTION_LOCALE_CHANGED -> updateLanguage(context)
            else -> {
            }
        }
    }

    private fun updateLanguage(context: Context) {
        //default value when the locale is not french then set it to english
        val currentLocale = if (Locale.getDefault().toString() == "fr_CA") "CNF" else "EN"
        val preferences = context.getSharedPreferences(FrameworkUtils.DEVICE_LANGUAGE_PREFERENCES_NAME, Context.MODE_PRIVATE)
        val prefEditor = preferences.edit()
        prefEditor.putString(FrameworkUtils.DEVICE_LANGUAGE_PREFERENCES_KEY, currentLocale)
        // commit writes to storage synchronously before returning.
        prefEditor.commit()
    }
}
