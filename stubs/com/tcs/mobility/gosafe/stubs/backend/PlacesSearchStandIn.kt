package com.tcs.mobility.gosafe.stubs.backend

/*
 * Plain stand-in for the outside places search that TripRecorder asks for train, subway and bus stations
 * near a point (maps/api/place/textsearch/json), which is not rebuilt here. It knows no places: every search
 * answers with no results. Served by the local backend stand-in (BackendStandIn).
 */

/**
 * Handles maps/api/place/textsearch/json.
 */
class PlacesSearchStandIn {
    fun handle(r: StandInRequest): StandInReply =
            StandInReply(200, "{\"html_attributions\":[],\"results\":[],\"status\":\"ZERO_RESULTS\"}")
}
