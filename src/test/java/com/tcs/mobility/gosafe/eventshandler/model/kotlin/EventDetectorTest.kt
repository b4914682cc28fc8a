/*
 * Feeds EventDetector made-up GPS fixes, one a second, built from a speed series and a bearing
 * series, and checks which kinds of event it reports. The @Before method gives
 * GSEventsBuildSettings five graded thresholds for each manoeuvre, plus the speeding and timing
 * settings, before every test. The detected helper builds a fresh detector for each series, so
 * only that shared configuration carries from one series to the next. Each manoeuvre follows a
 * steady stretch of 40 or more fixes, and the calm drive has 60 fixes with no manoeuvre.
 */
package com.tcs.mobility.gosafe.eventshandler.model.kotlin

import android.location.Location
import android.os.SystemClock
import com.tcs.mobility.gosafe.eventshandler.configuration.kotlin.EventConfig
import com.tcs.mobility.gosafe.eventshandler.interfaces.kotlin.IEventsListener
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.Events.EventId
import com.tcs.mobility.gosafe.eventshandler.utils.kotlin.GSEventsBuildSettings
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Feeds one fix a second to the EventDetector, as the trip recorder does, and reads the events the
 * driving engine collects when the trip stops.
 */
@RunWith(RobolectricTestRunner::class)
class EventDetectorTest {

    @Before
    fun configure() {
        // thresholds as the backend config hands them to the driving engine: m/s², mph, seconds
        val config = EventConfig()
        // Each kind gets five grades with rising thresholds (3 through 7), so a change just above
        // 3 reaches at least grade 1.
        config.setAccThresholdType1("3"); config.setAccThresholdType2("4"); config.setAccThresholdType3("5")
        config.setAccThresholdType4("6"); config.setAccThresholdType5("7")
        config.setBrakingThresholdType1("3"); config.setBrakingThresholdType2("4"); config.setBrakingThresholdType3("5")
        config.setBrakingThresholdType4("6"); config.setBrakingThresholdType5("7")
        config.setCorneringThreshold1("3"); config.setCorneringThreshold2("4"); config.setCorneringThreshold3("5")
        config.setCorneringThreshold4("6"); config.setCorneringThreshold5("7")
        // With mph as the unit, 60 mph is about 26.8 m/s, so 20 m/s (about 44.7 mph) stays under
        // it and 30 m/s (about 67 mph) goes over.
        config.setOverSpeedingRef("60")
        config.setEventDetectionWaitTime("30")
        config.setConsecutiveEventsSeperation("10")
        config.setConsecutiveBrakeEventsSeperation("10")
        GSEventsBuildSettings.configure(config)
    }

    /**
     * Each assertion checks the whole set of kinds, so a manoeuvre that also set off another kind
     * would fail.
     */
    @Test
    fun harshManoeuvresAreDetected() {
        // From 12 m/s the speed rises 4 m/s a fix (12, 16, 20, 24), which is 4 m/s² against a
        // lowest threshold of 3, and it then holds at 24.
        assertEquals(setOf(EventId.GSACCELERATION), detected(List(40) { 12f } + listOf(16f, 20f, 24f) + List(10) { 24f }))
        // From 20 m/s the speed falls 6, 6 and then 5 m/s a second (20, 14, 8, 3), which is above
        // the lowest braking threshold of 3.
        assertEquals(setOf(EventId.CENTER_CORRECTED_BRAKING), detected(List(40) { 20f } + listOf(14f, 8f, 3f) + List(10) { 3f }))
        // For i from 40 on, minOf(i - 39, 4) * 30 gives 30, 60, 90, 120 and then stays at 120, a
        // turn of 30 degrees a second at 15 m/s.
        assertEquals(setOf(EventId.CORNERING),
                detected(List(50) { 15f }, List(50) { i -> if (i < 40) 0f else minOf(i - 39, 4) * 30f }))
        // Ten fixes at 30 m/s, about 67 mph, against the 60 reference; the first 20 fixes at 20
        // m/s stay below it.
        assertEquals(setOf(EventId.SPEEDING), detected(List(20) { 20f } + List(10) { 30f }))
    }

    /**
     * A series that should produce no event of any kind.
     */
    @Test
    fun calmDriveDetectsNothing() {
        // The speed cycles through 12, 12.3 and 12.6 m/s, so it changes by at most 0.6 m/s a
        // second (the drop from 12.6 back to 12). That stays under every threshold, and 12.6 m/s
        // (about 28 mph) stays under the speeding reference.
        assertEquals(emptySet<EventId>(), detected(List(60) { i -> 12f + (i % 3) * 0.3f }))
    }

    /**
     * Drives the series (m/s and degrees, one fix a second) and returns the kinds of event found.
     */
    private fun detected(speeds: List<Float>, bearings: List<Float> = List(speeds.size) { 0f }): Set<EventId> {
        // The listener ignores live events; the result is read from the trip-stop summary instead.
        val detector = EventDetector(RuntimeEnvironment.getApplication(), object : IEventsListener {
            override fun onEvent(event: Events) {}
        })
        // Fix times count from the wall clock at the start of the series.
        val start = System.currentTimeMillis()
        var lat = 12.97
        var lon = 77.59
        for (i in speeds.indices) {
            // Under Robolectric this advances the emulated clock by a second, so the detector's
            // clock moves in step with the fix times.
            SystemClock.sleep(1000)
            val bearing = Math.toRadians(bearings[i].toDouble())
            // A degree of latitude is taken as 111 320 m, so 20 m/s heading north (bearing 0) adds
            // about 0.00018 degrees.
            lat += speeds[i] * Math.cos(bearing) / 111_320.0
            // A degree of longitude shrinks by the cosine of the latitude, so eastward movement is
            // divided by that shorter length.
            lon += speeds[i] * Math.sin(bearing) / (111_320.0 * Math.cos(Math.toRadians(lat)))
            val fix = Location("gps")
            fix.latitude = lat
            fix.longitude = lon
            fix.time = start + i * 1000L
            fix.speed = speeds[i]
            fix.bearing = bearings[i]
            // Every fix claims 5 m accuracy.
            fix.accuracy = 5f
            detector.performEventDetection(fix)
        }
        // The summary maps each event kind to its list of events, so dropping the empty lists
        // leaves only the kinds that were found.
        return detector.eventsSummaryOnTripStop.filterValues { it.isNotEmpty() }.keys
    }
}
