/*
 * Wraps a list of stitched-trip entries, each pairing a stitched trip id with an accept status
 * string.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.requestmodels

import java.util.ArrayList

class UndoStitchingRequest {
    /**
     * Because this is lateinit, reading it through the getter before the setter runs throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var stitchedTripIds: ArrayList<UndoStitchedTripBean>

    fun getStitchedTripIds(): ArrayList<UndoStitchedTripBean> = stitchedTripIds

    fun setStitchedTripIds(stitchedTripIds: ArrayList<UndoStitchedTripBean>) {
        this.stitchedTripIds = stitchedTripIds
    }

    class UndoStitchedTripBean {
        lateinit var stitchedTripId: String
        lateinit var acceptstatus: String
    }
}
