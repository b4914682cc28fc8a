/*
 * Holds one eulaservice data object whose eulaId, version, modificationDetails and webView come
 * from same-named JSON keys.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.eulaservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {

    @Expose
    @SerializedName("eulaId")
    var eulaId: Int? = null

    @Expose
    @SerializedName("version")
    @JvmField var version: String? = null

    /**
     * Typed Any, so Gson keeps a JSON object here as a map and a number as a Double.
     */
    @Expose
    @SerializedName("modificationDetails")
    private var modificationDetails: Any? = null

    @Expose
    @SerializedName("webView")
    @JvmField var webView: String? = null

    fun getWebView(): String? = webView

    fun setWebView(webView: String) {
        this.webView = webView
    }

    fun getVersion(): String? = version

    fun setVersion(version: String) {
        this.version = version
    }

    fun getModificationDetails(): Any? = modificationDetails

    fun setModificationDetails(modificationDetails: Any) {
        this.modificationDetails = modificationDetails
    }
}
