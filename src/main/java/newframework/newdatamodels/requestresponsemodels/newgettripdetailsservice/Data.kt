/*
 * Wraps the list of trip summaries carried inside a response's data.
 */
package newframework.newdatamodels.requestresponsemodels.newgettripdetailsservice

import java.util.ArrayList

class Data{

    var trips : ArrayList<BigDataTripSummaryDetailsDTO>?=null
}
