/*
 * Top-level service response; Gson maps the JSON keys data, status, errorCode and errorDesc onto
 * these fields.
 */
package newframework.newdatamodels.requestresponsemodels.newgettripdetailsservice

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetTripDetailsServiceResponseDTO {

    /**
     * If the JSON has no data key, this lateinit field stays unset and reading it throws.
     */
    @SerializedName("data")
    @Expose
     lateinit var data: Data

    @SerializedName("status")
    @Expose
    var status: String=""

    @SerializedName("errorCode")
    @Expose
    var errorCode: String = ""

    @SerializedName("errorDesc")
    @Expose
    var errorDesc: String = ""


}
