/*
 * Wraps the integrated trip data response: the Data payload plus status, errorCode and errorDesc.
 * Gson fills each field from the JSON key named in its SerializedName annotation.
 */
package newframework.newdatamodels.requestresponsemodels.newgetintegratedtripdataservice

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetIntegratedTripDataServiceResponseDTO {
    /**
     * Because data is lateinit, getData throws UninitializedPropertyAccessException when the JSON
     * had no "data" key and setData was never called.
     */
    @SerializedName("data")
    @Expose
    internal lateinit var data: Data
    /**
     * Stays "" when the JSON omits the key, but the nullable type also accepts an explicit JSON
     * null.
     */
    @SerializedName("status")
    @Expose
    private var status: String? = ""
    @SerializedName("errorCode")
    @Expose
    private var errorCode: String? = ""
    @SerializedName("errorDesc")
    @Expose
    private var errorDesc: String? = ""

    fun getStatus(): String? {
        return status
    }

    fun setStatus(status: String) {
        this.status = status
    }

    fun getErrorCode(): String? {
        return errorCode
    }

    fun setErrorCode(errorCode: String) {
        this.errorCode = errorCode
    }

    fun getErrorDesc(): String? {
        return errorDesc
    }

    fun setErrorDesc(errorDesc: String) {
        this.errorDesc = errorDesc
    }

    fun getData(): Data {
        return data
    }

    fun setData(data: Data) {
        this.data = data
    }
}
