/*
 * Shared helpers for time differences, speed conversion and playing alert sounds, all reached
 * through the companion object. playTheUri posts playback to the main thread and reuses one
 * TonePlayer once it has been created.
 */
package com.tcs.mobility.gosafe.driverdistractions.kotlin

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.tcs.mobility.gosafe.ui.utils.kotlin.TonePlayer
import java.util.Date

class VoiceAlertUtils {
    companion object {
        private var mHandler: Handler? = null
        var mTonePlayer: TonePlayer? = null

        fun getDurationInSeconds(date1:Date, date2:Date):Long {
            val diff = date2.getTime() - date1.getTime()
            // Integer division truncates, so a 2,500 ms gap gives 2. The result is negative when
            // date2 is earlier than date1.
            return diff / 1000L;
        }

        fun playTheUri(context: Context, uri: Uri) {

            // A new main-looper handler replaces the stored one on each call, so playback starts
            // on the main thread whichever thread calls this.
            mHandler= Handler(Looper.getMainLooper());
            mHandler!!.post {
                // play on the main thread, reusing the shared player
                if (null != (mTonePlayer)) {
                    mTonePlayer!!.play(context, uri, false)
                } else {
                    mTonePlayer = TonePlayer()
                    mTonePlayer!!.play(context, uri, false)
                }
            }

        }

         fun convertMpsToMph(meterPerSecond: Double): Double {

            // One metre per second is 2.2369 mph, so 10 m/s gives 22.369 mph.
            return 2.2369*meterPerSecond;
        }
    }
}
