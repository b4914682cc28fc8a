/*
 * Stateless helpers that turn two successive Location fixes into a distance and a speed, format
 * the current time and convert units. getDistance's result is meant to be passed as the distance
 * argument of getSpeed.
 */
package com.tcs.mobility.gosafe.eventshandler.utils.kotlin

import android.location.Location

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class GSEventUtils {

	companion object {

		private const val APP_DATE_TIME_PATTERN = "dd MMM yyyy HH:mm:ss"

		fun getDistance(previousLocation: Location?, currentLocation: Location?): Float {

			var distanceTravelledInOneSec = 0F

			if (previousLocation != null && currentLocation != null) {
				val distance = kotlin.math.abs(currentLocation.distanceTo(previousLocation))
				val altitudeDifference = kotlin.math.abs(currentLocation.altitude.minus(previousLocation.altitude).toFloat())
				// Combines the ground distance and the altitude change by Pythagoras: 30 m apart
				// and 40 m higher gives 50 m.
				distanceTravelledInOneSec = kotlin.math.abs(kotlin.math.sqrt((distance * distance) + (altitudeDifference * altitudeDifference)))
			}

			return distanceTravelledInOneSec
		}

		fun getSpeed(previousLocation: Location?, currentLocation: Location, distance: Float): Float {

			if (previousLocation == null)
				return 0F

			val timeDiff = currentLocation.time - previousLocation.time

			if (timeDiff != 0L)
				// Fix times are in milliseconds, so 50 m over 2000 ms gives 25 m/s. Equal times
				// return 0 rather than dividing by zero.
				return (distance / (timeDiff / 1000F))

			return 0F
		}

		fun currentDateTimeFormat(): String {
			val eventDate = Date(System.currentTimeMillis())
			// A new formatter on each call avoids sharing a SimpleDateFormat, which is not
			// thread-safe. Locale.US keeps month names in English.
			val formatter = SimpleDateFormat(APP_DATE_TIME_PATTERN, Locale.US)
			return formatter.format(eventDate)
		}

		fun converstMeterIntoMiles(meters: Double): Float {
			// 1609.34 m gives about 1.0 mile.
			return (meters * 0.000621371).toFloat()
		}

		fun converstMilesToKms(miles: Double): Float {
			return (miles / 0.621371).toFloat()
		}

		fun convertMilesToKms(miles: Double): Float {
			return (miles / 0.621371).toFloat()
		}


		fun convertMpsToMph(meterPerSecond: Float): Float {
			// 10 m/s gives about 22.37 mph.
			return ((meterPerSecond * 2.2369).toFloat())
		}
	}

}
