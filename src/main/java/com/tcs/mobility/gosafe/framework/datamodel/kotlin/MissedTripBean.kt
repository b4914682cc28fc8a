/*
 * Holds a missed-trip feed text and a trip id, both starting as empty strings, plus an integer
 * trip status starting at 0.
 */
package com.tcs.mobility.gosafe.framework.datamodel.kotlin

class MissedTripBean {
   @JvmField var missedTripFeed: String?=""
   @JvmField var tripID: String?=""
   var tripStatus: Int=0

   fun getTripID(): String? {
      return tripID
   }

   fun setTripID(tripID: String) {
      this.tripID = tripID
   }

   fun getMissedTripFeed(): String? {
      return missedTripFeed
   }

   fun setMissedTripFeed(missedTripFeed: String) {
      this.missedTripFeed = missedTripFeed
   }
}
