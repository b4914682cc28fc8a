/*
 * Request for undoing stitching: a list of beans, each pairing a stitched trip id with an accept
 * status. Reading a lateinit field before it is assigned throws.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.stitchedtripactionservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class UndoStitchingRequestDTO : BaseRequest() {
    lateinit var stitchedTripIds: ArrayList<UndoStitchedTripBean>

    class UndoStitchedTripBean {
        lateinit var acceptstatus: String
        lateinit var stitchedTripId: String
    }
}
