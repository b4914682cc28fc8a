/*
 * Holds one entry as an id, question text and answer text. Each is a nullable string that starts
 * null. Instances sit inside the questions list of FaqContent.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

class FaqQuestions {
    private var questionId: String? = null
    private var questionText: String? = null
    private var answerText: String? = null

    fun getQuestionId(): String? = questionId

    fun setQuestionId(questionId: String) {
        this.questionId = questionId
    }

    fun getQuestionText(): String? = questionText

    fun setQuestionText(questionText: String) {
        this.questionText = questionText
    }

    fun getAnswerText(): String? = answerText

    fun setAnswerText(answerText: String) {
        this.answerText = answerText
    }
}
