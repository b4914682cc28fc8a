package com.tcs.mobility.gosafe.stubs.backend

/*
 * Plain stand-in for the outside public-transport check (PUBLIC_TRANSPORT_CHECK, CheckPublicTransportService),
 * which is not rebuilt here. It takes the trip's raw data and judges nothing from it: every trip comes back
 * as an own ride (100 percent), so no trip is ever taken for a bus or train ride. Served by the local backend
 * stand-in (BackendStandIn).
 */

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Handles trainride/uploadtrip.
 */
class PublicTransportStandIn {
    fun handle(r: StandInRequest): StandInReply {
        val o = JsonObject()
        o.addProperty("tripId", r.str("Trip_Id"))
        o.addProperty("prediction_tag", "ownride")
        o.addProperty("ownride_percent", "100")
        o.addProperty("busride_percent", "0")
        o.addProperty("trainride_percent", "0")
        o.addProperty("upload_date", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()))
        return StandInReply(200, o.toString())
    }
}
