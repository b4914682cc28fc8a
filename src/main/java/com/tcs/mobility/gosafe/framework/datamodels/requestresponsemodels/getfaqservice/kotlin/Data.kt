/*
 * Holds a version string and a list of FaqContent items, both null until set, reachable through
 * public fields or accessors.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getfaqservice.kotlin

import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.FaqContent

class Data {
    @JvmField var version: String? = null
    @JvmField var faqContent: List<FaqContent>? = null

    fun getVersion(): String? {
        return version
    }

    fun setVersion(version: String) {
        this.version = version
    }

    fun getFaqContent(): List<FaqContent>? {
        return faqContent
    }

    /**
     * Setters reject null, so clearing a value needs a direct write to the field.
     */
    fun setFaqContent(faqContent: List<FaqContent>) {
        this.faqContent = faqContent
    }
}
