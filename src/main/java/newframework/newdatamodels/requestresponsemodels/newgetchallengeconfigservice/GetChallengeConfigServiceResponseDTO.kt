/*
 * Gson maps a challenge configuration response onto this class. Unlike the other responses, its
 * error fields accept any JSON type.
 */
package newframework.newdatamodels.requestresponsemodels.newgetchallengeconfigservice

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetChallengeConfigServiceResponseDTO {

    @Expose
    @SerializedName("data")
    var data: Data? = null

    /**
     * Typed Any, so Gson keeps whatever value arrives, such as a string, a number as Double, or a
     * map.
     */
    @Expose
    @SerializedName("errorCode")
    var errorCode: Any? = null

    @Expose
    @SerializedName("errorDesc")
    var errorDesc: Any? = null

    @Expose
    @SerializedName("status")
    var status: String = ""
}
