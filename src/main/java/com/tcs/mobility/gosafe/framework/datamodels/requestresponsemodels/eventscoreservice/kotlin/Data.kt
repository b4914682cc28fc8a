/*
 * Holds the payload of an event-score response: five per-category Scores bundles for acceleration,
 * braking, cornering, speeding and risky miles, five overall per-category values kept as strings,
 * and a progress Scores. Each field starts null and changes only through its setter or through
 * reflective mapping, such as Gson filling it as the data member of EventScoreResponseModelDTO.
 * Under Gson's default naming, JSON keys must match these field names exactly as spelled.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.eventscoreservice.kotlin

class Data {
    /**
     * Each category bundle splits into daily, weekly and monthly lists through Scores, so a reader
     * must null-check the bundle and then the list.
     */
    private var accilerationScores: Scores?=null
    private var brakingScores: Scores?=null
    private var corneringScores: Scores?=null
    private var speedingScores: Scores?=null
    private var riskyMilesScores: Scores?=null
    /**
     * Overall values are strings, so a caller needing a number must parse them and handle null
     * when the field was never set.
     */
    private var overallAccScore: String? = null
    private var overallBrkScore: String? = null
    private var overallCorScore: String? = null
    private var overallSpeScore: String? = null
    private var overallRiskyMiles: String? = null
    /**
     * Unlike the other overall fields, progress is a full Scores bundle rather than a single
     * string.
     */
    private var overallScoreProgress: Scores? = null
    private var status: String? = null

    /**
     * Accessor names keep the field's lowercase o, so callers must spell them as
     * getoverall…/setoverall….
     */
    fun getoverallScoreProgress(): Scores? = overallScoreProgress

    /**
     * Setters take only non-null arguments, so once a field is set it cannot be cleared back to
     * null through these methods.
     */
    fun setoverallScoreProgress(overallScoreProgress: Scores) {
        this.overallScoreProgress = overallScoreProgress
    }

    fun getAccilerationScores(): Scores? = accilerationScores

    fun setAccilerationScores(accilerationScores: Scores) {
        this.accilerationScores = accilerationScores
    }

    fun getBrakingScores(): Scores? = brakingScores

    fun setBrakingScores(brakingScores: Scores) {
        this.brakingScores = brakingScores
    }

    fun getCorneringScores(): Scores? = corneringScores

    fun setCorneringScores(corneringScores: Scores) {
        this.corneringScores = corneringScores
    }

    fun getSpeedingScores(): Scores? = speedingScores

    fun setSpeedingScores(speedingScores: Scores) {
        this.speedingScores = speedingScores
    }

    fun getRiskyMilesScores(): Scores? = riskyMilesScores

    fun setRiskyMilesScores(riskyMilesScores: Scores) {
        this.riskyMilesScores = riskyMilesScores
    }

    fun getoverallAccScore(): String? = overallAccScore

    fun setoverallAccScore(overallAccScore: String) {
        this.overallAccScore = overallAccScore
    }

    fun getoverallBrkScore(): String? = overallBrkScore

    fun setoverallBrkScore(overallBrkScore: String) {
        this.overallBrkScore = overallBrkScore
    }

    fun getoverallCorScore(): String? = overallCorScore

    fun setoverallCorScore(overallCorScore: String) {
        this.overallCorScore = overallCorScore
    }

    fun getoverallSpeScore(): String? = overallSpeScore

    fun setoverallSpeScore(overallSpeScore: String) {
        this.overallSpeScore = overallSpeScore
    }

    fun getoverallRiskyMiles(): String? = overallRiskyMiles

    fun setoverallRiskyMiles(overallRiskyMiles: String) {
        this.overallRiskyMiles = overallRiskyMiles
    }

}
