package com.tcs.mobility.gosafe.eventshandler.model.kotlin

import android.location.Location

/**
 * This class extends android Location and adds new properties to check for the speed with the different calcultion.
 */
class GSLocation(l: Location) : Location(l) {
    /**
     * The copy constructor keeps the source fix. Added speeds start at 0f, and the braking checks
     * read compositeFilterSpeed.
     */
    var rawSpeed = 0f
    var edgeCorrectedSpeed = 0f
    var centerWeightCorrectedSpeed = 0f
    var SDACorrectedSpeed = 0f
    var compositeFilterSpeed = 0f
    var manualSpeed = 0f
    var isUsableForEventDetection = false
}
