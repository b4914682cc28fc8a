/*
 * Carries the EULA acceptance status and EULA id that are sent with a user registration request.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.registrationservice.kotlin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EulaDetails {

    /**
     * Both fields are nullable Ints, so Gson leaves out a null one unless serializeNulls is
     * enabled.
     */
    @SerializedName("acceptanceStatus")
    @Expose
    var acceptanceStatus: Int? = null
    @SerializedName("eulaId")
    @Expose
    var eulaId: Int? = null
}
