/*
 * Stand-in for com.google.android.gms.analytics.StandardExceptionParser (Google Analytics v4 for
 * Android, play-services-analytics-impl), which no registry serves. Only what the app calls is
 * here: the constructor and getDescription.
 */
package com.google.android.gms.analytics

import android.content.Context

/**
 * Turns an exception into a short description for an exception hit: the root cause's class, the
 * stack frame where it was thrown in the app's own code, and the thread name, for example
 * "NullPointerException (@TripRecorder:startTrip:120) {main}".
 *
 * @param additionalPackages packages besides the app's own whose frames count as app code
 */
class StandardExceptionParser(context: Context?, additionalPackages: Collection<String>?) {

    private val packages: List<String> =
            listOfNotNull(context?.packageName) + (additionalPackages ?: emptyList())

    fun getDescription(threadName: String?, t: Throwable): String {
        var cause = t
        while (cause.cause != null && cause.cause !== cause) {
            cause = cause.cause!!
        }
        val frames = cause.stackTrace
        // The first frame in the app's packages; the top frame when there is none.
        val frame = frames.firstOrNull { f -> packages.any { f.className.startsWith(it) } }
                ?: frames.firstOrNull()
        val description = StringBuilder(cause.javaClass.simpleName)
        if (frame != null) {
            description.append(" (@").append(frame.className.substringAfterLast('.'))
                    .append(':').append(frame.methodName)
                    .append(':').append(frame.lineNumber).append(')')
        }
        if (threadName != null) {
            description.append(" {").append(threadName).append('}')
        }
        return description.toString()
    }
}
