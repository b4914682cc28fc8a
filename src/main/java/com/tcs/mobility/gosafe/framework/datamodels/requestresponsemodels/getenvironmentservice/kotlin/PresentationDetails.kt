/*
 * Holds branding data for display: a background colour id, a logo image string and a list of
 * contact details, each bound to its JSON key. The list and the logo are private, so only their
 * accessor pairs can read or replace them.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getenvironmentservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PresentationDetails {

    @SerializedName("backgroundColorId")
    @Expose
    var backgroundColorId: Int? = null
    @SerializedName("contactDetails")
    @Expose
    private var contactDetails: List<ContactDetail>? = null
    @SerializedName("logoImage")
    @Expose
    private var logoImage: String? = null

    fun getLogoImage(): String? {
        return logoImage
    }

    fun setLogoImage(logoImage: String) {
        this.logoImage = logoImage
    }

    fun getContactDetails(): List<ContactDetail>? {
        return contactDetails
    }

    fun setContactDetails(contactDetails: List<ContactDetail>) {
        this.contactDetails = contactDetails
    }

}
