/*
 * Turns missing-trip records from a service response into TripBean objects, storing each trip and
 * its GPS trail in the local database along the way. parseMissingTripDetails walks the response
 * list and hands each record to parseTripInfo. It collects the resulting beans and their trip ids
 * in matching order. parseTripInfo reads the Context held in the field, so it works only after
 * parseMissingTripDetails has set it. When geocoding the start or end coordinates fails or returns
 * nothing, the address falls back to a fixed constant.
 */
package com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin

import android.content.Context
import android.text.TextUtils
import com.tcs.mobility.gosafe.framework.datamodels.kotlin.MissingTripDataModel
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getmissingtripdetailsservice.kotlin.Data
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getmissingtripdetailsservice.kotlin.MissingTripDetailsDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import newframework.newdatabase.DbEngine
import newframework.newdatamodel.GPSTrailDBBean
import newframework.newdatamodel.TripBean

class MissingTripDetailsService {
    /**
     * Set by parseMissingTripDetails and read by parseTripInfo for database access and address
     * lookups.
     */
    private var context: Context? = null

    fun parseMissingTripDetails(context: Context, data: Data): MissingTripDataModel {
        this.context = context
        var missingTripBeanArrayList: ArrayList<TripBean>? = null
        val missingTripData = MissingTripDataModel()
        // Sized to the response list, or to zero when that list is null, so slot i here lines up
        // with bean i in the list below.
        val tripIds = arrayOfNulls<String>(data.missingTripDetails?.size ?: 0)

        if (data.missingTripDetails != null) {
            missingTripBeanArrayList = ArrayList()
            for (index in 0 until data.missingTripDetails!!.size) {
                missingTripBeanArrayList.add(parseTripInfo(data.missingTripDetails!![index]))
                // Read back from the bean, so a record that threw before its id was assigned
                // leaves the bean's unset tripId in this slot.
                tripIds[index] = missingTripBeanArrayList[index].tripId
            }
        }

        // An absent response list yields an empty trip list and an empty id array instead of null.
        missingTripData.missingTripList = missingTripBeanArrayList ?: ArrayList()
        missingTripData.tripIds = tripIds as Array<String>

        return missingTripData
    }

    private fun parseTripInfo(tripObj: MissingTripDetailsDTO): TripBean {
        val tripBean = TripBean()
        val gpsTrailListing = ArrayList<GPSTrailDBBean>()

        // Any exception below is only logged, and the bean is returned as filled so far. A failure
        // before insertOrUpdateTrip means the trip is never stored.
        try {
            tripBean.tripId = tripObj.tripId!!
            tripBean.customerId = DbEngine.getInstance(context)!!.customerId
            // These flag values are the same for every trip from this service, whatever the record
            // holds.
            tripBean.isSubmittedTrip = 1
            tripBean.isDeletedTrip = false
            tripBean.setStartTime(tripObj.startTime!!)
            tripBean.setEndTime(tripObj.endTime!!)
            tripBean.startLocation = tripObj.startLocation!!
            tripBean.endLocation = tripObj.endLocation!!
            tripBean.goSafeVersion = "Android"
            tripBean.deviceName = "Android"
            tripBean.deviceOSVersion = "Android"
            tripBean.appMode = "Android"
            tripBean.setMissedTrip(1)
            tripBean.setMissedTripStatus(0)
            tripBean.setStopReason(-1)

            var startAddress: String
            try {
                // A location such as "12.9,77.6" splits into ["12.9", "77.6"], and dropLastWhile
                // strips trailing empty pieces such as the one "12.9,77.6," leaves. A null or
                // malformed location, or an empty address, falls back to START_ADDRESS.
                val location = tripBean.startLocation!!.split(",".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                val address = FrameworkUtils.returnLocationAddress(context!!, location)
                startAddress = if (TextUtils.isEmpty(address)) FrameworkConstants.START_ADDRESS else address
            } catch (e: Exception) {
                startAddress = FrameworkConstants.START_ADDRESS
            }

            var endAddress: String
            try {
                val location = tripBean.endLocation!!.split(",".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                val address = FrameworkUtils.returnLocationAddress(context!!, location)
                endAddress = if (TextUtils.isEmpty(address)) FrameworkConstants.END_ADDRESS else address
            } catch (e: Exception) {
                endAddress = FrameworkConstants.END_ADDRESS
            }

            tripBean.startLocationAddress = startAddress
            tripBean.endLocationAddress = endAddress

            // A null or non-numeric distance throws here. The outer catch then skips the scores,
            // the database insert and the GPS trail.
            val distance = java.lang.Double.parseDouble(tripObj.distance!!)

            // A zero distance leaves the bean's distance unset; any other value is passed through
            // mileToMeterConversion first.
            if (distance != 0.0) {
                try {
                    tripBean.distance = FrameworkUtils.mileToMeterConversion(distance.toFloat()).toDouble()
                } catch (e: Exception) {
                }

            }


            tripBean.accelerationScore = tripObj.accScore!!.toDouble()
            tripBean.brakingScore = tripObj.brakingScore!!.toDouble()
            tripBean.corneringScore = tripObj.corneringScore!!.toDouble()
            tripBean.speedViolationScore = tripObj.speedingScore!!.toDouble()
            tripBean.score = tripObj.tripScore!!.toDouble()

            // The trip row is written before the trail is parsed, so if a trail point throws, the
            // trip stays saved without its points.
            DbEngine.getInstance(context)!!.insertOrUpdateTrip(tripBean)

            if (tripObj.gpsTrail != null && tripObj.gpsTrail!!.size > 0) {
                for (counter in 0 until tripObj.gpsTrail!!.size) {
                    val gpsTrail = GPSTrailDBBean()
                    // Each point's location is split on commas, with piece 0 becoming latitude and
                    // piece 1 longitude. A value with no comma throws and drops the whole trail.
                    val gpsLocations = tripObj.gpsTrail!![counter].location!!.split(",".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                    gpsTrail.latitude = gpsLocations[0]
                    gpsTrail.longitude = gpsLocations[1]


                    gpsTrail.speed = gpsTrail.speed
                    gpsTrail.time = gpsTrail.time

                    gpsTrailListing.add(gpsTrail)
                }
            }
            // An empty list is passed when the record has no trail points.
            DbEngine.getInstance(context)!!.insertGPSTrails(gpsTrailListing, tripObj.tripId!!)
        } catch (e: Exception) {
            GSLogger.showLog("Exception while parsing abck up data:$e")
        }

        return tripBean
    }
}
