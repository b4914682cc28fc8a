/*
 * Gson maps a challenge service response onto this class: an optional data wrapper plus status and
 * error text.
 */
package newframework.newdatamodels.requestresponsemodels.getchallengeservice

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChallengeResponseDTO {

    /**
     * This is nullable, so callers must handle a response that leaves data out.
     */
    @Expose
    @SerializedName("data")
    var data: Data? = null

    @Expose
    @SerializedName("status")
    var status: String = ""

    @Expose
    @SerializedName("errorCode")
    var errorCode: String = ""

    @Expose
    @SerializedName("errorDesc")
    var errorDesc: String = ""
}
