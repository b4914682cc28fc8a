/*
 * Request body asking for the details of the trips whose ids are listed, extending BaseRequest.
 */
package newframework.newdatamodels.requestresponsemodels.newgettripdetailsservice

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class GetTripDetailsServiceRequestDTO : BaseRequest(){
    var tripIds: List<String>? = null
}
