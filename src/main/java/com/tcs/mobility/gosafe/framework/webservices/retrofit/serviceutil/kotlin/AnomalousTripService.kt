/*
 * Merges a server list of trip details into two comma-joined ID lists kept in SharedPreferences,
 * one for anomalous trips and one for public-transport trips, and turns each detail into a bean
 * holding its trip id and anomalous flag. The single method reads both stored lists, updates them
 * trip by trip from the publicTransport and anomalousFlag values, writes both back with commit,
 * and returns the beans in input order.
 */
package com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.tcs.mobility.gosafe.framework.datamodel.kotlin.AnomalousTripsBean
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getanomaloustripservice.kotlin.AnomalousTripDetailsDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils

import java.util.ArrayList

class AnomalousTripService {


    /**
     * Each stored list is saved under a key equal to its preference file name. For publicTransport
     * "Y", the id goes into the public-transport list and the anomalous list is left as it is. For
     * "N", the id leaves the public-transport list, then flag "Y" adds it to the anomalous list
     * and flag "N" removes it. Example: stored anomalous "a,b" and input trip b with
     * publicTransport "N" and flag "N" gives stored "a".
     */
    public fun parseAndCreateAnomalousModel(context: Context, anomalousTripList: ArrayList<AnomalousTripDetailsDTO>): ArrayList<AnomalousTripsBean> {
        val anomalousTripsBeansList = ArrayList<AnomalousTripsBean>()
        val anomalousTripsPreferences = context.getSharedPreferences(FrameworkUtils.ANOMALOUS_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE)
        val anomalousTripIdValue = anomalousTripsPreferences.getString(FrameworkUtils.ANOMALOUS_TRIPS_PREFERENCES_NAME, "")

        var anomalousTripIds: MutableList<String>? = null
        // An empty stored value skips the split, so the list stays null and becomes a fresh empty
        // list below.
        if (anomalousTripIdValue != "") {
            // toMutableList copies the split array into a list that can grow and shrink during the
            // merge.
            anomalousTripIds = TextUtils.split(anomalousTripIdValue, ",").toMutableList()
        }
        if (anomalousTripIds == null) {
            anomalousTripIds = ArrayList()
        }

        val publicTransportTripsPreferences = context.getSharedPreferences(FrameworkUtils.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE)
        val publicTransportTripIdValue = publicTransportTripsPreferences.getString(FrameworkUtils.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, "")
        var publicTransportTripIds: MutableList<String>? = null
        if (publicTransportTripIdValue != "") {
            publicTransportTripIds = TextUtils.split(publicTransportTripIdValue, ",").toMutableList()
        }
        if (publicTransportTripIds == null) {
            publicTransportTripIds = ArrayList()
        }

        for (count in 0 until anomalousTripList.size) {
            val anomalousTripsBeanObj = AnomalousTripsBean()
            // tripId and anomalousFlag are force-unwrapped, so a detail missing either throws
            // before anything is saved, since both writes come after the loop.
            anomalousTripsBeanObj.tripId = anomalousTripList[count].tripId!!
            anomalousTripsBeanObj.acceptance = anomalousTripList[count].anomalousFlag!!

            if ("Y" == anomalousTripList[count].publicTransport) {
                // The contains check stops the same id from being added twice across input entries
                // or runs.
                if (!publicTransportTripIds.contains(anomalousTripList[count].tripId)) {
                    publicTransportTripIds.add(anomalousTripList[count].tripId!!)
                }
            } else if ("N" == anomalousTripList[count].publicTransport) {
                if (publicTransportTripIds.contains(anomalousTripList[count].tripId)) {
                    publicTransportTripIds.remove(anomalousTripList[count].tripId)
                }
                if ("Y" == anomalousTripList[count].anomalousFlag && !anomalousTripIds.contains(anomalousTripList[count].tripId)) {
                    anomalousTripIds.add(anomalousTripList[count].tripId!!)
                } else if ("N" == anomalousTripList[count].anomalousFlag && anomalousTripIds.contains(anomalousTripList[count].tripId)) {
                    anomalousTripIds.remove(anomalousTripList[count].tripId!!)
                }
            } else if ("N" == anomalousTripList[count].anomalousFlag && anomalousTripIds.contains(anomalousTripList[count].tripId)) {
                anomalousTripIds.remove(anomalousTripList[count].tripId!!)
            }
            // Every input entry yields a bean whatever branch ran, so the returned list has the
            // same size and order as the input.
            anomalousTripsBeansList.add(anomalousTripsBeanObj)
        }

        val anomalousTripsEditor = context.getSharedPreferences(FrameworkUtils.ANOMALOUS_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
        // An empty list joins to "", which the next call reads as no ids.
        val anomalousTripsListString = TextUtils.join(",", anomalousTripIds)
        anomalousTripsEditor.putString(FrameworkUtils.ANOMALOUS_TRIPS_PREFERENCES_NAME, anomalousTripsListString)
        Log.d("anomalousTripIdVal", anomalousTripIds.size.toString())
        // commit writes synchronously, so both lists are stored by the time the beans are
        // returned.
        anomalousTripsEditor.commit()

        val publicTransportTripsEditor = context.getSharedPreferences(FrameworkUtils.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
        val publicTransportTripsListString = TextUtils.join(",", publicTransportTripIds)
        publicTransportTripsEditor.putString(FrameworkUtils.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, publicTransportTripsListString)
        Log.d("publicTransportTripId", publicTransportTripIds.size.toString())
        publicTransportTripsEditor.commit()

        return anomalousTripsBeansList
    }
}
