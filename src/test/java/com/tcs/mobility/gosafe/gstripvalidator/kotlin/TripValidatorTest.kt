package com.tcs.mobility.gosafe.gstripvalidator.kotlin

import com.tcs.mobility.gosafe.gstripvalidator.datamodel.kotlin.TripValidatorBean
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A trip that starts soon after and near the end of the previous one is stitched to it.
 */
@RunWith(RobolectricTestRunner::class)
class TripValidatorTest {

    private val validator = TripValidator(RuntimeEnvironment.getApplication())
    private val endOfFirst = 1_700_000_000_000L

    private fun trip(startLocation: String, startTime: Long) = TripValidatorBean().apply {
        this.startLocation = startLocation
        this.startTime = startTime
    }

    @Test
    fun stitchesOnlyTripsWithinTheWindowAndAMile() {
        val first = TripValidatorBean().apply {
            endLocation = "12.9700,77.5900"
            endTime = endOfFirst
        }
        // 0.2 miles on, 4 minutes later, with a 5 minute window
        assertTrue(validator.validateTripStitching(first, trip("12.9729,77.5900", endOfFirst + 4 * 60_000), 5f))
        // too late for the window
        assertFalse(validator.validateTripStitching(first, trip("12.9729,77.5900", endOfFirst + 6 * 60_000), 5f))
        // no window configured: 300 seconds
        assertFalse(validator.validateTripStitching(first, trip("12.9729,77.5900", endOfFirst + 301_000), 0f))
        // 2 miles away
        assertFalse(validator.validateTripStitching(first, trip("12.9990,77.5900", endOfFirst + 60_000), 5f))
        // started before the first one ended
        assertFalse(validator.validateTripStitching(first, trip("12.9700,77.5900", endOfFirst - 60_000), 5f))
    }
}
