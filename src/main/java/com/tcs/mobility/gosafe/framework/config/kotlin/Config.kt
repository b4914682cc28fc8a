package com.tcs.mobility.gosafe.framework.config.kotlin

import android.content.Context
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils

/**
 * Framework checks read through the config package; the network check is FrameworkUtils'.
 */
object Config {

    /**
     * True when any network is connected.
     *
     * @param context
     * @return
     */
    fun isNetworkAvailable(context: Context?): Boolean = FrameworkUtils.isNetworkAvailable(context)
}
