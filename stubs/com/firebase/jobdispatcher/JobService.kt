/*
 * Stand-in for com.firebase:firebase-jobdispatcher (JobService), which no registry serves.
 * Only the two callbacks the app overrides are here. There is no dispatcher behind this stand-in,
 * so nothing binds to the service and no job is delivered to it.
 */
package com.firebase.jobdispatcher

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * A service that runs scheduled jobs: [onStartJob] when a job starts, [onStopJob] when it is
 * stopped before it has finished.
 */
abstract class JobService : Service() {

    /**
     * Starts the job. Returns true while work is still going on after this call.
     */
    abstract fun onStartJob(job: JobParameters): Boolean

    /**
     * Stops the job early. Returns true when the job should run again later.
     */
    abstract fun onStopJob(job: JobParameters): Boolean

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
