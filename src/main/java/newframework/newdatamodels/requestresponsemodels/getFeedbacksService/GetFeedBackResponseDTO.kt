/*
 * Gson maps a feedback service response onto this class: a list of feedback beans plus status and
 * error text, all as strings.
 */
package newframework.newdatamodels.requestresponsemodels.getFeedbacksService

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import newframework.newdatamodel.GetFeedbackbean

class GetFeedBackResponseDTO {

    /**
     * Because this is lateinit, reading it before Gson or other code sets it throws, so a response
     * without a data key fails when it is read.
     */
    @Expose
    @SerializedName("data")
    lateinit var data: ArrayList<GetFeedbackbean>

    @Expose
    @SerializedName("status")
    var status: String=""

    @Expose
    @SerializedName("errorCode")
        var errorCode: String=""

    @Expose
    @SerializedName("errorDesc")
    var errorDesc: String=""
}
