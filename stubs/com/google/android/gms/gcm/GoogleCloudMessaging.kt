// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging from play-services-gcm, which no
// registry serves. It holds only the member the app calls: getInstance(context).
package com.google.android.gms.gcm

import android.content.Context

/**
 * The messaging client of an application. getInstance hands back one shared instance, bound to
 * the application context of the first caller.
 */
class GoogleCloudMessaging private constructor(val context: Context?) {

    companion object {
        @Volatile
        private var instance: GoogleCloudMessaging? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context?): GoogleCloudMessaging {
            var current = instance
            if (current == null) {
                current = GoogleCloudMessaging(context?.applicationContext ?: context)
                instance = current
            }
            return current
        }
    }
}
