/*
 * Wraps a location together with speed-violation, braking, acceleration and cornering flags, and
 * reports three of those flags as "Y" or "N" strings.
 */
package com.tcs.mobility.gosafe.eventshandler.model.kotlin

import android.location.Location

class EHLocationEx {
    private var m_Location: GSLocation?
    var m_IsBraking: Boolean?
    var m_IsAcceleration: Boolean?
    var m_IsCornering: Boolean?
    private var m_IsSpeedViolation: Boolean?

    constructor(location: Location) : this(location, false, false, false, false)

    constructor(
        location: Location,
        bSpeedViolation: Boolean,
        m_IsBraking: Boolean,
        m_IsAcceleration: Boolean,
        m_IsCornering: Boolean
    ) : super() {
        // The cast throws ClassCastException unless the passed Location is a GSLocation.
        m_Location = location as GSLocation
        this.m_IsBraking = m_IsBraking
        this.m_IsAcceleration = m_IsAcceleration
        this.m_IsCornering = m_IsCornering
        m_IsSpeedViolation = bSpeedViolation
    }

    fun SetSpeedViolation(bSpeedViolation: Boolean?) {
        // Null is stored as false, so getSpeedViolation and IsSpeedViolated never meet a null from
        // this setter.
        m_IsSpeedViolation = bSpeedViolation ?: false
    }

    fun getSpeedViolation(): Boolean {
        return m_IsSpeedViolation!!
    }

    fun GetLocation(): GSLocation? {
        return m_Location
    }

    /**
     * The one-argument constructor sets every flag to false, so these return "N" unless a flag was
     * set.
     */
    fun IsMinimumAcceleration(): String {
        return if (m_IsAcceleration!!) "Y" else "N"
    }


    fun IsMinimumBraking(): String {
        return if (m_IsBraking!!) "Y" else "N"
    }

    fun IsSpeedViolated(): String {
        return if (m_IsSpeedViolation!!) "Y" else "N"
    }
}
