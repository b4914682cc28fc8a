/*
 * Groups questions under one category, with a type string and a description string. FaqResponse
 * holds a list of these, and each one holds a list of FaqQuestions.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

class FaqContent {
    private var categoryType: String? = null
    private var categoryDesc: String? = null
    /**
     * Because this is lateinit, getQuestions throws if it is called before setQuestions.
     */
    internal lateinit var questions: List<FaqQuestions>

    fun getCategoryType(): String? = categoryType

    fun setCategoryType(categoryType: String) {
        this.categoryType = categoryType
    }

    fun getCategoryDesc(): String? = categoryDesc

    fun setCategoryDesc(categoryDesc: String) {
        this.categoryDesc = categoryDesc
    }

    fun getQuestions(): List<FaqQuestions> = questions

    fun setQuestions(questions: List<FaqQuestions>) {
        this.questions = questions
    }
}
