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
     * Builds one bean per DTO, in input order, and merges each trip's flags into two comma-joined
     * id lists held in shared preferences. Both lists are written back even when the input is
     * empty.
     */
    public fun parseAndCreateAnomalousModel(context: Context, anomalousTripList: ArrayList<AnomalousTripDetailsDTO>): ArrayList<AnomalousTripsBean> {
        val anomalousTripsBeansList = ArrayList<AnomalousTripsBean>()
        val anomalousTripsPreferences = context.getSharedPreferences(FrameworkUtils.ANOMALOUS_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE)
        val anomalousTripIdValue = anomalousTripsPreferences.getString(FrameworkUtils.ANOMALOUS_TRIPS_PREFERENCES_NAME, "")

        var anomalousTripIdMap: MutableList<String>? = null
        // The stored value is a comma-joined id list, so "t1,t2" becomes [t1, t2]. An empty value
        // is not split, and the list starts empty.
        if (anomalousTripIdValue != "") {
            anomalousTripIdMap = TextUtils.split(anomalousTripIdValue, ",").toMutableList()
        }
        if (anomalousTripIdMap == null) {
            anomalousTripIdMap = ArrayList()
        }

        val publicTransportTripsPreferences = context.getSharedPreferences(FrameworkUtils.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE)
        val publicTransportTripIdValue = publicTransportTripsPreferences.getString(FrameworkUtils.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, "")
        var publicTransportTripIdMap: MutableList<String>? = null
        if (publicTransportTripIdValue != "") {
            publicTransportTripIdMap = TextUtils.split(publicTransportTripIdValue, ",").toMutableList()
        }
        if (publicTransportTripIdMap == null) {
            publicTransportTripIdMap = ArrayList()
        }

        for (count in 0 until anomalousTripList.size) {
            val anomalousTripsBeanObj = AnomalousTripsBean()
            // tripId and anomalousFlag must be non-null. A null throws here, before either
            // preference is written back.
            anomalousTripsBeanObj.tripId = anomalousTripList[count].tripId!!
            anomalousTripsBeanObj.acceptance = anomalousTripList[count].anomalousFlag!!

            // A public-transport trip is only added to the public-transport list. Its place in the
            // anomalous list is left as it was.
            if ("Y" == anomalousTripList[count].publicTransport) {
                if (!publicTransportTripIdMap.contains(anomalousTripList[count].tripId)) {
                    publicTransportTripIdMap.add(anomalousTripList[count].tripId!!)
                }
            } else if ("N" == anomalousTripList[count].publicTransport) {
                if (publicTransportTripIdMap.contains(anomalousTripList[count].tripId)) {
                    publicTransportTripIdMap.remove(anomalousTripList[count].tripId)
                }
                if ("Y" == anomalousTripList[count].anomalousFlag && !anomalousTripIdMap.contains(anomalousTripList[count].tripId)) {
                    anomalousTripIdMap.add(anomalousTripList[count].tripId!!)
                } else if ("N" == anomalousTripList[count].anomalousFlag && anomalousTripIdMap.contains(anomalousTripList[count].tripId)) {
                    anomalousTripIdMap.remove(anomalousTripList[count].tripId!!)
                }
            } else if ("N" == anomalousTripList[count].anomalousFlag && anomalousTripIdMap.contains(anomalousTripList[count].tripId)) {
                anomalousTripIdMap.remove(anomalousTripList[count].tripId!!)
            }
            anomalousTripsBeansList.add(anomalousTripsBeanObj)
        }

        val anomalousTripsEditor = context.getSharedPreferences(FrameworkUtils.ANOMALOUS_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
        // The contains checks keep ids unique, so [t1, t3] is stored as "t1,t3".
        val anomalousTripsListString = TextUtils.join(",", anomalousTripIdMap)
        anomalousTripsEditor.putString(FrameworkUtils.ANOMALOUS_TRIPS_PREFERENCES_NAME, anomalousTripsListString)
        Log.d("anomalousTripIdVal", anomalousTripIdMap.size.toString())
        // commit writes synchronously, so a later call reads the merged list.
        anomalousTripsEditor.commit()

        val publicTransportTripsEditor = context.getSharedPreferences(FrameworkUtils.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
        val publicTransportTripsListString = TextUtils.join(",", publicTransportTripIdMap)
        publicTransportTripsEditor.putString(FrameworkUtils.PUBLICTRANSPORT_TRIPS_PREFERENCES_NAME, publicTransportTripsListString)
        Log.d("publicTransportTripId", publicTransportTripIdMap.size.toString())
        publicTransportTripsEditor.commit()

        return anomalousTripsBeansList
    }
}
