/*
 * Holds links to one reward image in six widths, each mapped from a JSON key that names its width.
 * Callers that want a single link use getThreehundredw, which falls back to another width when the
 * 300w link is missing. The other getters return their own field unchanged, and that value can be
 * null.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getrewardsservice.kotlin

import com.google.gson.annotations.SerializedName

class ImageUrls {

    @SerializedName("300w-326ppi")
    private var threehundredw: String? = null
    @SerializedName("80w-326ppi")
    private var eightyw: String? = null
    @SerializedName("130w-326ppi")
    private var onethirtyw: String? = null
    @SerializedName("1200w-326ppi")
    private var thousandtwohundredw: String? = null
    @SerializedName("200w-326ppi")
    private var twohundredw: String? = null
    @SerializedName("278w-326ppi")
    private var twoseventyeightw: String? = null

    // Falls back through the other sizes, largest first, when the 300w image is missing
    fun getThreehundredw(): String? {
        // Example: if only the 200w and 80w links are present, the checks on 300w, 1200w and 278w
        // find null, and the 200w link is returned. If every field is null, the result is an empty
        // string, so this getter never returns null despite its declared type.
        var image = threehundredw
        if (image == null) {
            image = thousandtwohundredw
            if (image == null) {
                image = twoseventyeightw
                if (image == null) {
                    image = twohundredw
                    if (image == null) {
                        image = onethirtyw
                        if (image == null) {
                            image = eightyw
                            if (image == null) {
                                image = ""
                            }
                        }
                    }
                }
            }
        }
        return image
    }

    /**
     * Setting this field makes getThreehundredw return it directly and skip every fallback.
     */
    fun setThreehundredw(threehundredw: String) {
        this.threehundredw = threehundredw
    }

    fun getOnethirtyw(): String? {
        return onethirtyw
    }

    fun setOnethirtyw(onethirtyw: String) {
        this.onethirtyw = onethirtyw
    }

    fun getTwohundredw(): String? {
        return twohundredw
    }

    fun setTwohundredw(twohundredw: String) {
        this.twohundredw = twohundredw
    }

    fun getTwoseventyeightw(): String? {
        return twoseventyeightw
    }

    fun setTwoseventyeightw(twoseventyeightw: String) {
        this.twoseventyeightw = twoseventyeightw
    }

    fun getThousandtwohundredw(): String? {
        return thousandtwohundredw
    }

    fun setThousandtwohundredw(thousandtwohundredw: String) {
        this.thousandtwohundredw = thousandtwohundredw
    }

    fun getEightyw(): String? {
        return eightyw
    }

    fun setEightyw(eightyw: String) {
        this.eightyw = eightyw
    }
}
