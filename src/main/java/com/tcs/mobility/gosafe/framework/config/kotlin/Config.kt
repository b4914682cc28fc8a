package com.tcs.mobility.gosafe.framework.config.kotlin

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

/**
 * Framework checks read through the config package. The network check answers as
 * FrameworkUtils.isNetworkAvailable does, without needing the rest of the framework.
 */
object Config {

    /**
     * True when any network is connected, not only the active one; false for a null context.
     *
     * @param context
     * @return
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        if (context == null)
            return false
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.allNetworkInfo.any { it != null && it.state == NetworkInfo.State.CONNECTED }
    }
}
