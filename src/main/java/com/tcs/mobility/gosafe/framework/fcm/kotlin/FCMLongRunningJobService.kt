/*
 * Firebase JobDispatcher service whose job only logs a line; both callbacks return false, so the
 * job ends at once and is not rescheduled.
 */
package com.tcs.mobility.gosafe.framework.fcm.kotlin

import android.util.Log
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService

class FCMLongRunningJobService : JobService() {

    override fun onStartJob(job: JobParameters): Boolean {
        Log.d(TAG, "Performing long running task in scheduled job")
        return false
    }

    override fun onStopJob(job: JobParameters): Boolean {
        return false
    }

    companion object {
        private val TAG = "FCMLongRunningJob"
    }
}
