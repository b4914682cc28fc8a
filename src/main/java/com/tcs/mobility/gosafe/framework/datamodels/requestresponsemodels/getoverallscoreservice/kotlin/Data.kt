/*
 * Holds the optional Scores object that an overall-score response carries under its data key.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getoverallscoreservice.kotlin

class Data {

    private var scores: Scores? = null

    fun getScores(): Scores? {
        return scores
    }

    fun setScores(scores: Scores) {
        this.scores = scores
    }

}
