/*
 * One security question as an id and description pair, both strings that Gson binds from
 * questionId and questionDesc, and both null until set.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.securityquestionsservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class QuestionDatum {

    @SerializedName("questionDesc")
    @Expose
    private var questionDesc: String? = null

    @SerializedName("questionId")
    @Expose
    private var questionId: String? = null

    /**
     * questionId is a String, so ids compare as text and not as numbers.
     */
    fun getQuestionId(): String? = questionId

    fun setQuestionId(questionId: String) {
        this.questionId = questionId
    }

    fun getQuestionDesc(): String? = questionDesc

    fun setQuestionDesc(questionDesc: String) {
        this.questionDesc = questionDesc
    }
}
