package com.tcs.mobility.gosafe.stubs.backend

/*
 * Plain stand-in for the outside odometer-reading service (ODOMETER_BASEURL, the app's OdoScanService and
 * CommonApiServices), which is not rebuilt here. It takes the photo upload (POST api/job/) and hands back a
 * job id, and answers the job query (GET api/job/<id>) - but it reads no odometer: the result says so, with
 * an empty mileage and zero confidence. Served by the local backend stand-in (BackendStandIn).
 */

import com.google.gson.JsonObject

/**
 * Handles api/job/ (upload) and api/job/<id> (result).
 */
class OdometerReadingStandIn {
    private val jobs = HashMap<String, String>()

    fun handle(r: StandInRequest): StandInReply {
        val id = r.path.trimEnd('/').substringAfter("/api/job", "").trim('/')
        if (r.method.equals("POST", true) && id.isEmpty()) {
            val job = BackendStore.newId()
            val callback = Regex("name=\"callback_url\"[^\\r\\n]*\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n([^\\r\\n]*)").find(r.text)?.groupValues?.get(1) ?: ""
            jobs[job] = callback
            return StandInReply(201, JsonObject().apply { addProperty("id", job); addProperty("callback_url", callback) }.toString())
        }
        if (!jobs.containsKey(id)) return StandInReply(404, "{\"detail\":\"Not found.\"}")
        val result = JsonObject().apply {
            addProperty("mileage", "")
            addProperty("mileageResult", "not read: odometer-reading stand-in")
            addProperty("confidence", "0")
        }
        return StandInReply(200, JsonObject().apply { addProperty("id", id); add("result", result) }.toString())
    }
}
