/*
 * Stand-in for com.firebase:firebase-jobdispatcher (JobParameters), which no registry serves.
 * The app only receives it in JobService.onStartJob/onStopJob and reads nothing from it, so it
 * carries just the job's tag.
 */
package com.firebase.jobdispatcher

/**
 * Describes the job handed to a [JobService].
 */
interface JobParameters {

    /**
     * The tag the job was scheduled under.
     */
    val tag: String
}
