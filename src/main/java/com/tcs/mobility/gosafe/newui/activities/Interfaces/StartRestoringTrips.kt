/*
 * Single-method callback that receives an Int count, noOfTrips, when restoring starts.
 */
package com.tcs.mobility.gosafe.newui.activities.Interfaces

interface StartRestoringTrips {
    fun onRestoreInitiated(noOfTrips : Int)
}
