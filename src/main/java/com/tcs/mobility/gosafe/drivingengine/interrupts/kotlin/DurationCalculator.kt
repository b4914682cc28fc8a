/*
 * Sorts a moment into day-of-week time slots in the device's default time zone and keeps a
 * per-slot distance tally. setTimeForTimeFactor turns epoch milliseconds into an
 * android.text.format.Time carrying the Calendar weekday, hour, minute and second, and also resets
 * the zone of the shared reference Times. checkTimeOfDay maps that Time to a numeric slot 1–5, and
 * checkTimeFrameOfDay maps it to one of eight text labels. calculateTripMilesDist uses the current
 * numeric slot to rewrite one entry of the caller's distance array, and
 * checkTimeFrameViolatedOrNot compares a label with the current one. The reference Times and the
 * scratch timeB4_1Sec are shared instance state, so calls on one instance must not overlap.
 */
package com.tcs.mobility.gosafe.drivingengine.interrupts.kotlin

import android.text.format.Time
import java.util.Calendar
import java.util.Date

class DurationCalculator {
    private val TAG = "DistanceCalculator"

    /**
     * Labels returned by checkTimeFrameOfDay and compared, ignoring case, in
     * checkTimeFrameViolatedOrNot, so callers must pass these exact strings.
     */
    val TIMEFRAME_WEEKEND1 = "Weekend Morning(5 AM to 11 AM)"
    val TIMEFRAME_WEEKEND2 = "Weekend Afternoon(11 AM to 3PM)"
    val TIMEFRAME_WEEKEND3 = "Weekend Evening(3 PM to 11 PM)"
    val TIMEFRAME_WEEKEND4 = "Weekend Latenight(11 PM to 5 AM)"
    val TIMEFRAME_WEEKDAY1 = "Weekday Morning(4 AM to 12 AM)"
    val TIMEFRAME_WEEKDAY2 = "Weekday Afternoon(12 AM to 4 PM)"
    val TIMEFRAME_WEEKDAY3 = "Weekday Evening(4 PM to 10 PM)"
    val TIMEFRAME_WEEKDAY4 = "Weekday Latenight(10 PM to 4 AM)"
    /**
     * Slot boundaries for checkTimeOfDay. Only the hour is set, plus minute and second for
     * time11_59PM, and changeTimeZone resets their zone on every setTimeForTimeFactor call.
     */
    private lateinit var time4AM: Time
    private lateinit var time5AM: Time
    private lateinit var time12Noon: Time
    private lateinit var time11PM: Time
    private lateinit var time11_59PM: Time
    private lateinit var time12MidNight: Time
    /**
     * Scratch object reused by getTimeBefore_1Sec; each call overwrites it.
     */
    private var timeB4_1Sec = Time()

    init {
        initializeTime()
    }

    private fun initializeTime() {
        time4AM = Time()
        time4AM.hour = 4
        time5AM = Time()
        time5AM.hour = 5
        time12Noon = Time()
        time12Noon.hour = 12
        time11PM = Time()
        time11PM.hour = 23
        time11_59PM = Time()
        time11_59PM.hour = 23
        time11_59PM.minute = 59
        time11_59PM.second = 59
        // Re-sets the object from its own instant plus 999 ms, so that it marks the very end of
        // the day.
        time11_59PM.set(time11_59PM.toMillis(true) + 999)
        time12MidNight = Time()
        time12MidNight.hour = 0
    }

    /**
     * Puts each shared reference Time in the given zone, so comparisons with the zone-specific
     * Time from setTimeForTimeFactor are made in one zone.
     */
    private fun changeTimeZone(timeZone: String) {
        time4AM!!.timezone = timeZone
        time5AM!!.timezone = timeZone
        time12Noon!!.timezone = timeZone
        time11PM!!.timezone = timeZone
        time11_59PM!!.timezone = timeZone
        time12MidNight!!.timezone = timeZone
        timeB4_1Sec!!.timezone = timeZone
    }

    /**
     * True when the given label equals, ignoring case, the label for the current moment.
     */
    fun checkTimeFrameViolatedOrNot(ruleTimeFrameSlot: String): Boolean {
        return ruleTimeFrameSlot.equals(checkTimeFrameOfDay(System.currentTimeMillis()), ignoreCase = true)
    }

    /**
     * Each weekday branch tests half-open ranges [start, end) using after(start minus 1 ms) and
     * before(end), and the last range of each day is closed at 23:59:59. Example: Friday 23:30
     * gives slot 5, Wednesday 23:30 gives slot 4 and Saturday 10:00 gives slot 1. Returns -1 when
     * no branch matches.
     */
    fun checkTimeOfDay(currentTimeMillis: Long): Int {
        val time = setTimeForTimeFactor(currentTimeMillis)
        // weekDay holds Calendar.DAY_OF_WEEK (Sunday = 1 through Saturday = 7), set by
        // setTimeForTimeFactor, so it is compared with Calendar constants rather than with Time's
        // own weekday numbering.
        if (time.weekDay == Calendar.SUNDAY) {

            if (time.toMillis(true) == time12MidNight.toMillis(true) || time.after(time12MidNight) && time.before(time5AM)) {
                return TripMilesTimeSlot.TRIP_MILES_TIME_5
            } else if (time!!.after(getTimeBefore_1Sec(time5AM)) && time!!.before(time11PM)) {
                return TripMilesTimeSlot.TRIP_MILES_TIME_1
            } else if (time!!.after(getTimeBefore_1Sec(time11PM)) && time!!.before(time11_59PM) || time.toMillis(true) == time11_59PM.toMillis(true)) {
                return TripMilesTimeSlot.TRIP_MILES_TIME_4
            }
        } else if (time!!.weekDay == Calendar.MONDAY || time!!.weekDay == Calendar.TUESDAY || time!!.weekDay == Calendar.WEDNESDAY || time!!.weekDay == Calendar.THURSDAY) {
            if (time!!.toMillis(true) == time12MidNight.toMillis(true) || time!!.after(time12MidNight) && time!!.before(time4AM)) {
                return TripMilesTimeSlot.TRIP_MILES_TIME_4
            } else if (time!!.after(getTimeBefore_1Sec(time4AM)) && time!!.before(time12Noon)) {
                return TripMilesTimeSlot.TRIP_MILES_TIME_2
            } else if (time!!.after(getTimeBefore_1Sec(time12Noon)) && time!!.before(time11PM)) {
                return TripMilesTimeSlot.TRIP_MILES_TIME_3
            } else if (time!!.after(getTimeBefore_1Sec(time11PM)) && time!!.before(time11_59PM) || time.toMillis(true) == time11_59PM.toMillis(true)) {
                return TripMilesTimeSlot.TRIP_MILES_TIME_4
            }
        } else if (time.weekDay == Calendar.FRIDAY) {

            if (time.toMillis(true) == time12MidNight.toMillis(true) || time.after(time12MidNight) && time.before(time4AM)) {
                return TripMilesTimeSlot.TRIP_MILES_TIME_4
            } else if (time.after(getTimeBefore_1Sec(time4AM)) && time.before(time12Noon)) {
                return TripMilesTimeSlot.TRIP_MILES_TIME_2
            } else if (time.after(getTimeBefore_1Sec(time12Noon)) && time.before(time11PM)) {
                return TripMilesTimeSlot.TRIP_MILES_TIME_3
            } else if (time.after(getTimeBefore_1Sec(time11PM)) && time.before(time11_59PM) || time.toMillis(true) == time11_59PM.toMillis(true)) {
                return TripMilesTimeSlot.TRIP_MILES_TIME_5
            }
        } else if (time.weekDay == Calendar.SATURDAY) {

            if (time.toMillis(true) == time12MidNight.toMillis(true) || time.after(time12MidNight) && time.before(time5AM)) {
                return TripMilesTimeSlot.TRIP_MILES_TIME_5
            } else if (time.after(getTimeBefore_1Sec(time5AM)) && time.before(time11PM)) {
                return TripMilesTimeSlot.TRIP_MILES_TIME_1
            } else if (time.after(getTimeBefore_1Sec(time11PM)) && time.before(time11_59PM) || time.toMillis(true) == time11_59PM.toMillis(true)) {
                return TripMilesTimeSlot.TRIP_MILES_TIME_5
            }
        }
        return -1
    }

    /**
     * Uses the same half-open range test as checkTimeOfDay, with boundaries built fresh on each
     * call. Weekend days: 05–11, 11–15, 15–23, and 23 onward or before 05. Weekdays: 04–12, 12–16,
     * 16–22, and 22 onward or before 04. Example: Tuesday 12:30 gives TIMEFRAME_WEEKDAY2. Returns
     * an empty string if the weekday matches neither group.
     */
    fun checkTimeFrameOfDay(currentTimeMillis: Long): String {
        val time = setTimeForTimeFactor(currentTimeMillis)

        // Weekend
        val t5a = Time()
        t5a.hour = 5
        val t11a = Time()
        t11a.hour = 11
        val t3p = Time()
        t3p.hour = 15
        val t11p = Time()
        t11p.hour = 23

        // Weekday
        val t4a = Time()
        t4a.hour = 4
        val t4p = Time()
        t4p.hour = 16
        val t10p = Time()
        t10p.hour = 22
        val t12p = Time()
        t12p.hour = 12
        if (time.weekDay == Calendar.SUNDAY || time.weekDay == Calendar.SATURDAY) {
            if (time.after(getTimeBefore_1Sec(t5a)) && time.before(t11a)) {
                return TIMEFRAME_WEEKEND1
            } else if (time.after(getTimeBefore_1Sec(t11a)) && time.before(t3p)) {
                return TIMEFRAME_WEEKEND2
            } else if (time.after(getTimeBefore_1Sec(t3p)) && time.before(t11p)) {
                return TIMEFRAME_WEEKEND3
            } else if (time.after(getTimeBefore_1Sec(t11p)) || time.before(t5a)) {
                // Late night wraps past midnight
                return TIMEFRAME_WEEKEND4
            }
        } else if (time.weekDay == Calendar.MONDAY || time.weekDay == Calendar.TUESDAY || time.weekDay == Calendar.WEDNESDAY || time.weekDay == Calendar.FRIDAY || time.weekDay == Calendar.THURSDAY) {
            if (time.after(getTimeBefore_1Sec(t4a)) && time.before(t12p)) {
                return TIMEFRAME_WEEKDAY1
            } else if (time.after(getTimeBefore_1Sec(t12p)) && time.before(t4p)) {
                return TIMEFRAME_WEEKDAY2
            } else if (time.after(getTimeBefore_1Sec(t4p)) && time.before(t10p)) {
                return TIMEFRAME_WEEKDAY3
            } else if (time.after(getTimeBefore_1Sec(t10p)) || time.before(t4a)) {
                // Late night wraps past midnight
                return TIMEFRAME_WEEKDAY4
            }
        }
        return ""
    }

    /**
     * Returns the boundary minus one millisecond, so time.after(result) means the time is at or
     * past the boundary. For 05:00:00 it yields 04:59:59.999, so 05:00:00 counts as inside. The
     * result is the shared timeB4_1Sec and stays valid only until the next call.
     */
    private fun getTimeBefore_1Sec(time: Time): Time {
        timeB4_1Sec.set(time.toMillis(false) - 1)
        return timeB4_1Sec
    }

    /**
     * Only weekDay, hour, minute and second are copied from the Calendar. The date fields stay as
     * the constructor left them, as on the reference Times. It also resets the zone of the shared
     * references as a side effect.
     */
    private fun setTimeForTimeFactor(currentTimeMillis: Long): Time {
        val currentTime = Calendar.getInstance()
        val time = Time(currentTime.timeZone.id)
        changeTimeZone(currentTime.timeZone.id)
        currentTime.time = Date(currentTimeMillis)
        time.weekDay = currentTime.get(Calendar.DAY_OF_WEEK)
        time.hour = currentTime.get(Calendar.HOUR_OF_DAY)
        time.minute = currentTime.get(Calendar.MINUTE)
        time.second = currentTime.get(Calendar.SECOND)
        return time
    }

    /**
     * Mutates and returns the caller's array, indexed by slot minus one, so the array needs at
     * least five entries. The current slot receives totalDistance minus the sum of all other
     * slots, stored as an absolute value. Example: with [10, 20, 0, 0, 5], totalDistance 40 and
     * current slot 2, the sum is 35 and the new value is 40 + 20 - 35 = 25, giving [10, 25, 0, 0,
     * 5].
     */
    fun calculateTripMilesDist(totalDistance: Double, tripMilesTime: DoubleArray): DoubleArray {
        var currentTimeSlot = checkTimeOfDay(System.currentTimeMillis())
        currentTimeSlot = currentTimeSlot - 1 //for zero based
        // A slot of -1 (no match) becomes -2 here, and the array is returned untouched.
        if (currentTimeSlot < 0) {
            return tripMilesTime
        }
        showLog("Total Distance : $totalDistance")
        val currentSlotDistance = tripMilesTime[currentTimeSlot]
        showLog("Current Slot Distance :$currentSlotDistance")
        val totalTripMilesTimeDistance = sum(tripMilesTime)
        showLog("Total Trip Miles Time :$totalTripMilesTimeDistance")
        //Check for negative value.
        val newDistance = totalDistance + currentSlotDistance - totalTripMilesTimeDistance
        showLog("New Distance Value :$newDistance")
        // If the other slots already add up to more than totalDistance, newDistance is negative
        // and its magnitude is stored, so the array sum then exceeds totalDistance.
        tripMilesTime[currentTimeSlot] = Math.abs(newDistance)
        showLog("TripMilesTime_" + (currentTimeSlot + 1) + ".New Dist: " + newDistance
                + "\n Current Slot Dist: " + currentSlotDistance
                + "\n Total dist: " + (totalTripMilesTimeDistance + newDistance))
        showLog("TripMilesTime[] - ")
        for (index in tripMilesTime.indices) {
            showLog("[" + index + "] : " + tripMilesTime[index])
        }
        return tripMilesTime
    }

    /**
     * Returns 0.0 for an empty array.
     */
    private fun sum(tripMilesTime: DoubleArray): Double {
        var totalTripMilesTimeDistance = 0.0
        for (dist in tripMilesTime) {
            totalTripMilesTimeDistance += dist
        }
        return totalTripMilesTimeDistance
    }

    /**
     * Has an empty body, so every log message in this class is discarded.
     */
    private fun showLog(message: String) {}

    /**
     * One-based slot numbers returned by checkTimeOfDay; calculateTripMilesDist subtracts one from
     * them to index the distance array.
     */
    object TripMilesTimeSlot {
        val TRIP_MILES_TIME_1 = 1
        val TRIP_MILES_TIME_2 = 2
        val TRIP_MILES_TIME_3 = 3
        val TRIP_MILES_TIME_4 = 4
        val TRIP_MILES_TIME_5 = 5
    }
}
