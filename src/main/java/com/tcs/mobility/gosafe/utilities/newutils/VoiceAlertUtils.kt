/*
 * Helpers for voice alerts: time spans between dates, speed conversion, and playing a sound URI on
 * the main thread through one lazily created TonePlayer.
 */
package com.tcs.mobility.gosafe.utilities.newutils

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.util.Date

class VoiceAlertUtils {
    companion object {

        internal var mTonePlayer: TonePlayer? = null
        private var mHandler: Handler? = null

        fun getDurationInSeconds(date1: Date, date2: Date): Long {
            // Whole seconds, truncated: dates 2500 ms apart give 2, and the result is negative
            // when date2 is earlier.
            return (date2.time - date1.time) / 1000
        }

        fun playTheUri(context: Context, uri: Uri) {
            // Play on the main thread, reusing a single TonePlayer instance.
            mHandler = Handler(Looper.getMainLooper())
            // Each call posts its own task, so back-to-back calls reach the same player in post
            // order.
            mHandler!!.post {
                if (mTonePlayer != null) {
                    mTonePlayer!!.play(context, uri, false)
                } else {
                    mTonePlayer = TonePlayer()
                    mTonePlayer!!.play(context, uri, false)
                }
            }

        }

        fun convertMpsToMph(meterPerSecond: Double): Double {
            // Example: 10 m/s gives 22.369.
            return meterPerSecond * 2.2369
        }
    }
}
