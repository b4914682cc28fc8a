/*
 * Gson maps the response listing all badges onto this class: a data wrapper plus status and error
 * text.
 */
package newframework.newdatamodels.requestresponsemodels.newgetbadgeservice

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BadgesGetAllResponseDTO {

    /**
     * Because this is lateinit, a response missing data throws when this property is read instead
     * of returning null.
     */
    @Expose
    @SerializedName("data")
    lateinit var data: Data

    @Expose
    @SerializedName("status")
    var status: String = ""

    @Expose
    @SerializedName("errorCode")
        var errorCode: String = ""

    @Expose
    @SerializedName("errorDesc")
    var errorDesc: String =""
}
