package com.tcs.mobility.gosafe.drivingengine.utils.kotlin

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import java.sql.Date
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class DEDateTimeUtils {
    companion object {

        /** Constants for the quarter for the Time of the Day  */
        val FIRST_QUARTER = 0
        val SECOND_QUARTER = 1
        val THIRD_QUARTER = 2
        val FOURTH_QUARTER = 3
        val FIFTH_QUARTER = 4

        // Date / Time formats
        val DEFAULT_DATE_PATTERN = "dd MMM yyyy"
        val DEFAULT_TIME_PATTERN = "hh:mmaa"
        val DATE_FORMAT_H_MM_A = "h:mma"
        val DATE_FORMAT_MMM_DD = "MMM dd"
        val DATE_FORMAT_MMM = "MMM" // Abbreviated month
        val DATE_FORMAT_EEE_MMM_D_YY = "EEE, MMM d, ''yy" // e.g: "Wed, Jul 4, '01"
        val DATE_FORMAT_MMM_DD_YYYY = "MMM dd"
        val DATE_FORMAT_MMMM_DD_YYYY_H_MMAA = "MMMM dd, yyyy h:mmaa" // e.g: "July 12, 2013 1:00PM"
        val DATE_FORMAT_HH_MM = "HH:mm"
        val DATE_FORMAT_K_M = "K:m"
        val DATE_FORMAT_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm"
        val DATE_FORMAT_MM_DD_YY = "MM/dd/yy"
        val Date_Format_yyyy_MM_dd_T_hh_mm_ssZ = "yyyy-MM-dd'T'HH:mm:ssZ"
        val Date_Format_yyyy_MM_dd_T_HH_mm_ss_SSSZZ = "yyyy-MM-dd' 'HH:mm:ss.SSS Z"
        val TRIPDETAIL_DATEFORMAT = "MMM dd , h:mmaa"
        val TRIPDETAIL_DAYFORMAT = "MMM dd"
        val TRIPDETAIL_TIMEPATTERN = "h:mmaa"
        /**
         * yyy prints the full year, because SimpleDateFormat abbreviates the year only for exactly
         * two y's.
         */
        val TRIP_ID_FORMAT = "ddMMyyyhhmmss"
        val DATE_FORMAT_FTP_FORMAT = "yyyy-MM-dd HH:mm:ss Z"
        val LOGGER_TIME_FORMAT = "dd MMM yyyy HH:mm:ss"

        // ===========================================================
        // Methods
        // ===========================================================

        /**
         * This method will calculate the time quarter when the trip was started.
         *
         * @param tripStartTime current trip start time
         * @return quarter of the day the trip started in, or -1 if none matched
         */
        fun getTimeQuarter(tripStartTime: Long): Int {
            // This formats in the device's default time zone, so the band follows local clock
            // time. There are five bands despite the name: 00–03, 03–06, 06–15, 15–21 and 21–24.
            val date = Date(tripStartTime)
            val result = SimpleDateFormat("HH:mm:ss", Locale.US)
                    .format(date).toString()

            //00-03 hours
            if (checkIfTimeIsBetween("00:00:00", "03:00:00", result)) {
                return FIRST_QUARTER
            }
            //03-06 hours
            else if (checkIfTimeIsBetween("03:00:00", "06:00:00", result)) {
                return SECOND_QUARTER
            }
            //06-15 hours
            else if (checkIfTimeIsBetween("06:00:00", "15:00:00", result)) {
                return THIRD_QUARTER
            }
            //15-21 hours
            else if (checkIfTimeIsBetween("15:00:00", "21:00:00", result)) {
                return FOURTH_QUARTER
            }
            //21-00 hours
            else return if (checkIfTimeIsBetween("21:00:00", "00:00:00", result) || result >= "21:00:00") {
                FIFTH_QUARTER
            } else -1
        }

        /**
         * This method will help us check if the current time if between two specified times or not.
         *
         * @param startTime start time in HH:mm:ss
         * @param endTime end time in HH:mm:ss
         * @param timeStamp time to check in HH:mm:ss
         * @return true if current time is between the specified time
         */
        fun checkIfTimeIsBetween(startTime: String, endTime: String, timeStamp: String): Boolean {
            try {
                val sdf = SimpleDateFormat("HH:mm:ss", Locale.US)
                val date1 = sdf.parse(startTime)
                val calendar1 = Calendar.getInstance()
                calendar1.time = date1

                val sdf2 = SimpleDateFormat("HH:mm:ss", Locale.US)
                val date2 = sdf2.parse(endTime)
                val calendar2 = Calendar.getInstance()
                calendar2.time = date2
                // Only the end and the checked time move to the next day, not the start, so
                // after() always holds and the result is true exactly when timeStamp is before
                // endTime. For example, 02:00:00 against 03:00:00–06:00:00 returns true, and an
                // end of 00:00:00 never matches. Unparseable input is logged and returns false.
                calendar2.add(Calendar.DATE, 1)

                val someDate = SimpleDateFormat("HH:mm:ss", Locale.US).parse(timeStamp)
                val calendar3 = Calendar.getInstance()
                calendar3.time = someDate
                calendar3.add(Calendar.DATE, 1)

                val d = calendar3.time
                if (d.after(calendar1.time) && d.before(calendar2.time)) {
                    return true
                }
            } catch (e: ParseException) {
                GSLogger.showLog(e.toString())
            }

            return false
        }

        /**
         * This method will return the time in UTC timezone for the specified timestamp provided.
         *
         * @param dateTime
         * @param pattern
         * @return UTC time
         */
        fun getUTCTime(dateTime: Long, pattern: String): String {
            // This placeholder is returned when the pattern is invalid and SimpleDateFormat
            // throws.
            var returnValue = "---"
            try {
                val df = SimpleDateFormat(pattern, Locale.US)
                df.timeZone = TimeZone.getTimeZone("UTC")
                returnValue = df.format(dateTime)
            } catch (exception: Exception) {
                GSLogger.showLog(exception.toString())
            }

            return returnValue
        }

        /**
         * This method will convert and return timestamp to specified format
         *
         * @param dateTime
         * @param pattern
         * @return time in specified format
         */
        fun getGmtTime(dateTime: Long, pattern: String): String {
            var returnValue = "---"
            try {

                // No zone is set, so this formats in the device's default zone, unlike getUTCTime.
                val df = SimpleDateFormat(pattern, Locale.US)
                returnValue = df.format(dateTime)
            } catch (exception: Exception) {
                GSLogger.showLog(exception.toString())
            }

            return returnValue
        }

        /**
         * This method will return current time in specified format LOGGER_TIME_FORMAT
         *
         * @return current time in LOGGER_TIME_FORMAT
         */
        fun getCurrentTimeStamp(): String {
            val date = Date(System.currentTimeMillis())
            return SimpleDateFormat(LOGGER_TIME_FORMAT, Locale.US).format(date)
        }

        /**
         * This method will return the formatted date based on the pattern specified
         *
         * @param date
         * @param format
         * @return Formatted date
         */
        fun formatDateToString(date: Date?, format: String): String {
            // Returns empty for a null date or a blank pattern. A malformed non-blank pattern
            // still throws from the SimpleDateFormat constructor.
            var returnValue = ""
            if (isValidString(format)) {
                val formatter = SimpleDateFormat(format, Locale.US)
                if (date != null) {
                    returnValue = formatter.format(date)
                }
            }
            return returnValue
        }

        /**
         * This checks is the provided string Value is valid or not
         *
         * @param stringToCheck
         * @return true if string is not null or empty
         */
        fun isValidString(stringToCheck: String?): Boolean {
            var isValid = false
            if (stringToCheck != null) {
                // This trims every char up to U+0020, like String.trim, so tabs and newlines alone
                // count as empty.
                isValid = stringToCheck.trim { it <= ' ' }.isNotEmpty()
            }
            return isValid
        }

        /**
         * This method will return the given time, read through a UTC calendar, in milli seconds.
         *
         * @param timeInMillis
         * @return UTC time in MIlliseconds
         */
        fun getUTCTimeInMilliSeconds(timeInMillis: Long): Long {
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            // Epoch milliseconds carry no zone, so the value comes back unchanged, e.g. 1000 in,
            // 1000 out.
            calendar.timeInMillis = timeInMillis
            return calendar.timeInMillis
        }
    }
}
