/*
 * Extends GenericResponse with four Scores values, one each under the speeding, braking,
 * accileration and cornering names, kept in separate fields that start null.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

public class EventScoreResponseModel : GenericResponse() {

    /**
     * Each getter can return null until its setter runs. Every setter takes only a non-null
     * Scores, so once a value is set it cannot be cleared back to null through these methods.
     */
    private var speedingScores: Scores? = null
    private var brakingScores: Scores? = null
    private var accilerationScores: Scores? = null
    private var corneringScores: Scores? = null

    fun getSpeedingScores(): Scores? = speedingScores

    fun setSpeedingScores(speedingScores: Scores) {
        this.speedingScores = speedingScores
    }

    fun getBrakingScores(): Scores? = brakingScores

    fun setBrakingScores(brakingScores: Scores) {
        this.brakingScores = brakingScores
    }

    fun getAccilerationScores(): Scores? = accilerationScores

    fun setAccilerationScores(accilerationScores: Scores) {
        this.accilerationScores = accilerationScores
    }

    fun getCorneringScores(): Scores? = corneringScores

    fun setCorneringScores(corneringScores: Scores) {
        this.corneringScores = corneringScores
    }

}
