/*
 * Security question item holding an id and its description text; UserSecurityQuestionResponseDTO
 * keeps one of these in its data field.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.usersecurityqnservice.kotlin

class Data {
    private var questionId: String? = null
    private var questionDesc: String? = null

    /**
     * Both getters return null until their setter runs, and the setters take only non-null
     * Strings.
     */
    fun getQuestionId(): String? {
        return questionId
    }

    fun setQuestionId(questionId: String) {
        this.questionId = questionId
    }

    fun getQuestionDesc(): String? {
        return questionDesc
    }

    fun setQuestionDesc(questionDesc: String) {
        this.questionDesc = questionDesc
    }
}
