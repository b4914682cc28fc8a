package com.tcs.mobility.gosafe.framework.utils.kotlin

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import java.sql.Date
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class FrameworkDateTimeUtils {

    companion object {

        /**
         * Values 0 to 4 index the five hour ranges in getTimeQuarter.
         */
        val FIRST_QUARTER = 0
        val SECOND_QUARTER = 1
        //    0 and 3     --> First  Quarter
        //    3 and 6     --> Second Quarter
        val THIRD_QUARTER = 2
        //    6 and 15    --> 3rd Quarter
        val FOURTH_QUARTER = 3
        //    15 and 21   --> 4th Quarter
        val FIFTH_QUARTER = 4
        //    21 and 24   --> 5th Quarter
        val DEFAULT_DATE_PATTERN = "dd MMM yyyy"
        val DEFAULT_TIME_PATTERN = "hh:mmaa"
        val DATE_FORMAT_H_MM_A = "h:mma"
        val DATE_FORMAT_MMM_DD = "MMM dd"
        val DATE_FORMAT_MMM = "MMM"
        /**
         * '' prints a literal apostrophe, e.g. "Tue, Mar 5, '24".
         */
        val DATE_FORMAT_EEE_MMM_D_YY = "EEE, MMM d, ''yy"
        val DATE_FORMAT_MMM_DD_YYYY = "MMM dd"
        val DATE_FORMAT_DD_MMM = "dd MMM"
        val DATE_FORMAT_MMMM_DD_YYYY_H_MMAA = "MMMM dd, yyyy h:mmaa"
        val DATE_FORMAT_HH_MM = "HH:mm"
        /**
         * K is the hour 0-11.
         */
        val DATE_FORMAT_K_M = "K:m"
        val DATE_FORMAT_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm"
        val DATE_FORMAT_MM_DD_YY = "MM/dd/yy"

        val Date_Format_yyyy_MM_dd_T_hh_mm_ssZ = "yyyy-MM-dd'T'HH:mm:ssZ"
        val TRIPDETAIL_DATEFORMAT = "MMM dd , h:mmaa"
        val TRIPDETAIL_DAYFORMAT = "MMM dd"
        val TRIPDETAIL_TIMEPATTERN = "h:mmaa"
        /**
         * Three y letters print the full year, as yyyy does.
         */
        val TRIP_ID_FORMAT = "ddMMyyyHHmmss"
        val DATE_FORMAT_FTP_FORMAT = "yyyy-MM-dd HH:mm:ss Z"
        val LOGGER_TIME_FORMAT = "dd MMM yyyy HH:mm:ss";

        /**
         * This method is used to get the quarter of date
         * @param tripStartTime Start time in Long
         * @return First Quarter if start Time is between 0 and 3
         */
        fun getTimeQuarter(tripStartTime: Long): Int {
            val date = java.sql.Date(tripStartTime)
            // No time zone is set, so the quarter follows the device's default zone.
            val df = SimpleDateFormat("HH:mm:ss", Locale.US)
            val dateText = df.format(date).toString()
            /* 0 and 3 --> First Quarter
               3 and 6 --> Second Quarter
               6 and 15 --> 3rd Quarter
               15 and 21 --> 4th Quarter
               21 and 24 --> 5th Quarter */
            val isFirstQuarter = checkIfTimeIsBetween("00:00:00", "03:00:00", dateText)
            // Ranges are tested in ascending order and the first match returns, so exactly
            // 03:00:00 is not before the first end and falls in SECOND_QUARTER.
            if (isFirstQuarter) return FIRST_QUARTER
            val isSecondQuarter = checkIfTimeIsBetween("03:00:00", "06:00:00", dateText)
            if (isSecondQuarter) return SECOND_QUARTER
            val isThirdQuarter = checkIfTimeIsBetween("06:00:00", "15:00:00", dateText)
            if (isThirdQuarter) return THIRD_QUARTER
            val isFourthQtr = checkIfTimeIsBetween("15:00:00", "21:00:00", dateText)
            if (isFourthQtr) return FOURTH_QUARTER
            // "24:00:00" is parsed leniently as midnight of the following day
            val isFifthQtr = checkIfTimeIsBetween("21:00:00", "24:00:00", dateText)
            if (isFifthQtr) return FIFTH_QUARTER
            // -1 means no range matched.
            return -1
        }

        /**
         * This method is used to check if the given time stamp is between the two provided times
         * @param startTime First time in String
         * @param endTime Second time in String
         * @param timeStamp Given time stamp
         * @return true if given time stamp falls between startTime and endTime else false
         */
        fun checkIfTimeIsBetween(startTime: String, endTime: String, timeStamp: String): Boolean {
            try {
                val date1 = SimpleDateFormat("HH:mm:ss", Locale.US).parse(startTime)
                val cal1 = Calendar.getInstance()
                cal1.time = date1
                val date2 = SimpleDateFormat("HH:mm:ss", Locale.US).parse(endTime)
                val cal2 = Calendar.getInstance()
                cal2.time = date2
                cal2.add(Calendar.DATE, 1)
                val date3 = SimpleDateFormat("HH:mm:ss", Locale.US).parse(timeStamp)
                val cal3 = Calendar.getInstance()
                cal3.time = date3
                cal3.add(Calendar.DATE, 1)
                val x = cal3.time
                // Only the end and the stamp are moved a day ahead, so for an ordinary HH:mm:ss
                // start the stamp is always after it; the result then hinges on the stamp being
                // strictly before the end.
                if (x.after(cal1.time) && x.before(cal2.time)) {
                    return true
                }
            } catch (e: ParseException) {
                // A time that cannot be parsed is logged and reported as not in range.
                GSLogger.showLog(e)
            }

            return false
        }

        /**
         * This method is used to get UTC time for the given exact time.
         * @param dateTime given date time
         * @param pattern format of date
         * @return date and time in String
         */
        fun getUTCTime(dateTime: Long, pattern: String): String {
            try {
                val sdf = SimpleDateFormat(pattern, Locale.US)
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                // Format accepts a Number and treats it as epoch milliseconds.
                return sdf.format(dateTime)
            } catch (e: Exception) {
                GSLogger.showLog(e)
                return "---"
            }

        }

        /**
         * This method is used to format the given exact time in the default time zone
         * @param dateTime given date time
         * @param pattern format of date
         * @return date and time in String
         */
        fun getGmtTime(dateTime: Long, pattern: String): String {
            try {
                // No zone is set, so this formats in the device's default zone.
                val sdf = SimpleDateFormat(pattern, Locale.US)
                return sdf.format(dateTime)
            } catch (e: Exception) {
                GSLogger.showLog(e)
                return "---"
            }



        }

        /**
         * This method is used to get current time stamp
         * @return current time stamp
         */
        fun getCurrentTimeStamp(): String {
            val date = Date(System.currentTimeMillis())
            // Locale.US keeps month names in English on any device.
            val df = SimpleDateFormat(LOGGER_TIME_FORMAT, Locale.US)
            return df.format(date)
        }

        /**
         * This method is used to format date to the given format.
         * @param date given date
         * @param format target format
         * @return formatted date in String
         */
        fun formatDateToString(date: java.sql.Date?, format: String): String {
            var dateStr: String
            dateStr = ""
            // A blank format or a null date gives "".
            if (isValidString(format)) {
                val formatter = SimpleDateFormat(format, Locale.US)

                if (date != null) {
                    dateStr = formatter.format(date)
                }
            }
            return dateStr
        }

        /**
         * This method is used to check if the given String is valid or not.
         * @param stringToCheck Given String
         * @return true if String is a valid one else false
         */
        fun isValidString(stringToCheck: String?): Boolean {
            // Null gives false.
            var isValid = false
            if (stringToCheck != null) {
                var st = 0
                var len = stringToCheck.length - 1
                var notspacefound = false
                // Skips chars up to U+0020 from the front, then from the back, as String.trim
                // does; e.g. " \t " gives false and " a " gives true.
                while (st <= len) {
                    val seeSpace: Boolean
                    if (!notspacefound) {
                        seeSpace = stringToCheck.get(st) <= '\u0020'
                    } else {
                        seeSpace = stringToCheck.get(len) <= '\u0020'
                    }
                    if (!notspacefound) {
                        if (seeSpace) {
                            st++
                        } else {
                            notspacefound = true
                        }
                    } else {
                        if (!seeSpace) {
                            break
                        }
                        len--
                    }
                }
                // If every char was skipped, st has passed len and the range is empty.
                isValid = stringToCheck.subSequence(st, len + 1).toString().length > 0
            }
            return isValid
        }
    }


}
