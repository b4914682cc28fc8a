/*
 * Wraps the questionData list of QuestionDatum entries, which Gson binds from the key of the same
 * name.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.securityquestionsservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {


    /**
     * A read-only List type, unlike the MutableList wrappers in the other models.
     */
    @SerializedName("questionData")
    @Expose
    private var questionData: List<QuestionDatum>? = null

    fun getQuestionData(): List<QuestionDatum>? = questionData

    fun setQuestionData(questionData: List<QuestionDatum>) {
        this.questionData = questionData
    }

}
