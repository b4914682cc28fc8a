/*
 * Extends GenericResponse with a version, modification details, an id, web-view text and a success
 * flag. The strings start null and the flag starts false.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

class EULAResponse : GenericResponse() {
    private var version: String? = null
    private var modificationDetails: String? = null
    private var eulaId: String? = null
    private var webView: String? = null
    private var success: Boolean = false

    fun getVersion(): String? = version

    fun setVersion(version: String) {
        this.version = version
    }

    fun getModificationDetails(): String? = modificationDetails

    fun setModificationDetails(modificationDetails: String) {
        this.modificationDetails = modificationDetails
    }

    fun getEulaId(): String? = eulaId

    fun setEulaId(eulaId: String) {
        this.eulaId = eulaId
    }

    /**
     * The accessor pair is spelled getWebview/setWebview with a lowercase v, so callers must use
     * that spelling rather than webView.
     */
    fun getWebview(): String? = webView

    fun setWebview(webView: String) {
        this.webView = webView
    }

    /**
     * Returns false until setIsSuccess(true) is called, because the field defaults to false.
     */
    fun getIsSuccess(): Boolean = success

    fun setIsSuccess(success: Boolean) {
        this.success = success
    }
}
