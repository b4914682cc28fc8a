/*
 * Top of the FAQ data: a version string and a list of FaqContent categories. Both are lateinit, so
 * either getter throws if it is read before being set.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

class FaqResponse : GenericResponse() {
    internal lateinit var version: String
    internal lateinit var faqContent: List<FaqContent>

    fun getVersion(): String = version

    fun setVersion(version: String) {
        this.version = version
    }

    fun getFaqContent(): List<FaqContent> = faqContent

    fun setFaqContent(faqContent: List<FaqContent>) {
        this.faqContent = faqContent
    }
}
