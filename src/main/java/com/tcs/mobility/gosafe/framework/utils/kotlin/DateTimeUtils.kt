/*
 * Formats epoch-millisecond times as text with SimpleDateFormat and sorts a time of day into one
 * of five numbered bands. getTimeQuarter turns an instant into an "HH:mm:ss" string and tests it
 * against fixed bands through checkIfTimeIsBetween, which parses and compares such strings. Each
 * helper builds its own US-locale formatter on every call, so no formatter is shared between
 * calls. checkIfTimeIsBetween, getUTCTime and getGmtTime log their caught exceptions through
 * GSLogger and return a fallback value instead of throwing.
 */
package com.tcs.mobility.gosafe.framework.utils.kotlin

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import java.sql.Date
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class DateTimeUtils {

    companion object {
        /**
         * Return values of getTimeQuarter, one for each of its five bands.
         */
        val FIRST_QUARTER = 0
        val SECOND_QUARTER = 1
        val THIRD_QUARTER= 2
        val FOURTH_QUARTER = 3
        val FIFTH_QUARTER = 4
        val DEFAULT_DATE_PATTERN = "dd MMM yyyy"
        val DEFAULT_TIME_PATTERN : String = "hh:mmaa"
        val DATE_FORMAT_H_MM_A = "h:mma"
        val DATE_FORMAT_MMM_DD = "MMM dd"
        val DATE_FORMAT_MMM = "MMM"
        /**
         * The doubled quote prints a literal apostrophe, so a date in 2001 ends with ", '01".
         */
        val DATE_FORMAT_EEE_MMM_D_YY = "EEE, MMM d, ''yy"
        val DATE_FORMAT_MMM_DD_YYYY = "MMM dd"
        val DATE_FORMAT_MMMM_DD_YYYY_H_MMAA = "MMMM dd, yyyy h:mmaa"
        val DATE_FORMAT_HH_MM = "HH:mm"
        val DATE_FORMAT_K_M = "K:m"
        val DATE_FORMAT_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm"
        val DATE_FORMAT_MM_DD_YY = "MM/dd/yy"
        val Date_Format_yyyy_MM_dd_T_hh_mm_ssZ = "yyyy-MM-dd'T'HH:mm:ssZ"
        val TRIPDETAIL_DATEFORMAT = "MMM dd , h:mmaa"
        val TRIPDETAIL_DAYFORMAT = "MMM dd"
        val TRIPDETAIL_TIMEPATTERN = "h:mmaa"
        val TRIP_ID_FORMAT = "ddMMyyyhhmmss"
        val DATE_FORMAT_FTP_FORMAT = "yyyy-MM-dd HH:mm:ss Z"
        val LOGGER_TIME_FORMAT = "dd MMM yyyy HH:mm:ss"

        /**
         * Bands are tested in order, and the first band whose end is later than the time wins. For
         * example, 04:30:00 fails the 03:00:00 end and gives SECOND_QUARTER, and exactly 03:00:00
         * also gives SECOND_QUARTER. -1 is returned when no band matches.
         */
        fun getTimeQuarter(tripStartTime: Long): Int {
            val time = Date(tripStartTime)
            // The formatter uses the default time zone, so the band depends on the device's local
            // clock time.
            val sdfTime = SimpleDateFormat("HH:mm:ss", Locale.US)
            val time24 = sdfTime.format(time).toString()
            when {
                checkIfTimeIsBetween("00:00:00", "03:00:00", time24) -> return FIRST_QUARTER
                checkIfTimeIsBetween("03:00:00", "06:00:00", time24) -> return SECOND_QUARTER
                checkIfTimeIsBetween("06:00:00", "15:00:00", time24) -> return THIRD_QUARTER
                checkIfTimeIsBetween("15:00:00", "21:00:00", time24) -> return FOURTH_QUARTER
                checkIfTimeIsBetween("21:00:00", "24:00:00", time24) -> return FIFTH_QUARTER
            }

            return -1
        }

        fun checkIfTimeIsBetween(
            startTime: String,
            endTime: String,
            timeStamp: String
        ): Boolean {
            try {
                // A time-only pattern parses to that time on 1 January 1970 in the default zone,
                // so all three values start on the same day before any shifting.
                var date = SimpleDateFormat("HH:mm:ss", Locale.US).parse(startTime)
                val time1 = Calendar.getInstance()
                time1.time = date!!

                date = SimpleDateFormat("HH:mm:ss", Locale.US).parse(endTime)
                val time2 = Calendar.getInstance()
                time2.time = date!!
                time2.add(Calendar.DATE, 1)
                // The timestamp and the end are both moved one day later, but the start is not, so
                // a match needs the timestamp strictly before endTime. For example, 01:00:00
                // counts as between 03:00:00 and 06:00:00.
                date = SimpleDateFormat("HH:mm:ss", Locale.US).parse(timeStamp)
                val time3 = Calendar.getInstance()
                time3.time = date!!

                time3.add(Calendar.DATE, 1)
                val x = time3.time
                return (x.after(time1.time) && x.before(time2.time))
            } catch (pe: ParseException) {
                GSLogger.showLog(pe)
            }

            // Reached only when one of the three strings fails to parse.
            return false
        }

        /**
         * The zone is forced to UTC, so the same instant formats the same on every device. A bad
         * pattern throws in the constructor, and the catch below turns that into "---".
         */
        fun getUTCTime(dateTime: Long, pattern: String): String {
            var date = ""
            try {
                val dateFormat = SimpleDateFormat(pattern, Locale.US)
                dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                date = dateFormat.format(dateTime)
            } catch (exception: Exception) {
                GSLogger.showLog(exception)
                date = "---"
            }
            return date
        }

        /**
         * No time zone is set here, so the output is in the JVM's default zone.
         */
        fun getGmtTime(dateTime: Long, pattern: String): String {
            var date = ""
            try {
                val dateFormat = SimpleDateFormat(pattern, Locale.US)
                date = dateFormat.format(dateTime)
            } catch (exception: Exception) {
                GSLogger.showLog(exception)
                date = "---"
            }
            return date
        }

        /**
         * Local wall-clock time in LOGGER_TIME_FORMAT, with no exception handling.
         */
        fun getCurrentTimeStamp(): String {
            val date = Date(System.currentTimeMillis())
            val df = SimpleDateFormat(LOGGER_TIME_FORMAT, Locale.US)
            return df.format(date)
        }


        /**
         * Returns an empty string for a null date or a blank format. An invalid non-blank pattern
         * still throws.
         */
        fun formatDateToString(date: Date?, format: String): String {
            var dateStr = ""
            if (isValidString(format)) {
                val dateFormat = SimpleDateFormat(format, Locale.US)
                if (date != null) {
                    dateStr = dateFormat.format(date)
                }
            }
            return dateStr
        }

        fun isValidString(stringToCheck: String?): Boolean {
            var flag = false
            if (stringToCheck != null) {
                // Blank once leading and trailing control/space characters are removed
                if (stringToCheck.trim { it <= ' ' }.length > 0) {
                    flag = true
                }
            }
            return flag
        }

        fun getTimeZone(): String {
            // "Z" gives the default zone's RFC 822 offset, such as "-0800".
            return SimpleDateFormat("Z", Locale.getDefault()).format(java.util.Date())
        }
    }
}
