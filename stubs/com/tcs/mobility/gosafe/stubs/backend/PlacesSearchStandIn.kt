package com.tcs.mobility.gosafe.stubs.backend

/*
 * Plain stand-in for the outside places search that TripRecorder asks for train, subway and bus stations
 * near a point (maps/api/place/textsearch/json), which is not rebuilt here. It answers from the stations its
 * store holds (BackendStore.stations, added by whoever runs it): those of the asked types (type, "|"-separated)
 * within the radius (metres) of the location, nearest first, in the search's result form. Served by the local
 * backend stand-in (BackendStandIn).
 */

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Handles maps/api/place/textsearch/json.
 */
class PlacesSearchStandIn(private val store: BackendStore) {
    fun handle(r: StandInRequest): StandInReply {
        val types = (r.query["type"] ?: "").split('|').filter { it.isNotEmpty() }
        val at = (r.query["location"] ?: "").split(',').mapNotNull { it.trim().toDoubleOrNull() }
        if (at.size < 2) return StandInReply(200, "{\"html_attributions\":[],\"results\":[],\"status\":\"INVALID_REQUEST\"}")
        val radius = r.query["radius"]?.toDoubleOrNull() ?: 50_000.0
        val found = store.stations.map { it to BackendStore.metres(at[0], at[1], it.lat, it.lng) }
                .filter { (s, d) -> d <= radius && (types.isEmpty() || s.type in types) }.sortedBy { it.second }
        val results = JsonArray()
        found.forEach { (s, _) ->
            results.add(JsonObject().apply {
                addProperty("name", s.name)
                add("types", JsonArray().apply { add(s.type) })
                add("geometry", JsonObject().apply { add("location", JsonObject().apply { addProperty("lat", s.lat); addProperty("lng", s.lng) }) })
            })
        }
        return StandInReply(200, JsonObject().apply {
            add("html_attributions", JsonArray()); add("results", results); addProperty("status", if (found.isEmpty()) "ZERO_RESULTS" else "OK")
        }.toString())
    }
}
