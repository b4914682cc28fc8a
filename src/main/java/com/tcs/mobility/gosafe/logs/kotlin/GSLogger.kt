/*
 * Provides static logging helpers: verbose logcat output gated by a constant flag, toasts that
 * reuse one shared Toast, exception stack traces written to timestamped files on external storage,
 * and a pseudo log appended line by line under the app's private files directory. After each
 * non-trip pseudo log write, folderSize and dirListByAscendingDate are used to delete the oldest
 * file once the folder passes 1 MB. Stack trace files and showToast depend on
 * BuildSettings.LOG_FILES_ALLOWED, while the pseudo log path does not check it. The only mutable
 * shared state is mToast.
 */
package com.tcs.mobility.gosafe.logs.kotlin

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.gsbuildsettings.kotlin.BuildSettings

import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.PrintStream
import java.sql.Date
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Comparator
import java.util.Locale

class GSLogger {

    companion object {


        /**
         * Because this is false, both String overloads of showLog never reach Log.v, whatever
         * message they get.
         */
        private val IS_ENABLE_LOG = false
        /**
         * Shared by showToast and showUIToast; it is built once from the first context passed, and
         * later calls only change its text.
         */
        private var mToast: Toast? = null
        val ODOSCANNEDIMAGES = "odometerImages"
        internal var TAG = "GSGuiLogger"
        private val IS_ENABLE_EXCEPTION_TRACE = true
        /**
         * Used for both pseudo log line prefixes and exception file names, so the names have
         * second precision.
         */
        internal val LOGGER_TIME_FORMAT = "dd MMM yyyy HH:mm:ss"
        internal val WRITER_SIZE = 8192
        var GOSAFE_PACKGE_NAME = UtilConstants.PACKAGE_NAME
        val REDEEM_PIC_DIR = "/.GoSafe/RedeemPic"
        var LOG_FILENAME = "/GoSafe.txt"
        var LOG_PSEUDOFILENAME = "/GoSafePseudo.txt"
        val LOG_DIR = "/.GoSafe"
        val PSEUDO_LOG_DIR = "/.GoSafe/Log"
        val OBJECT_LOG_DIR = "/.GoSafe/ObjectLog"
        val RAW_DATA_DIR = "/.GoSafe/rawdata"
        val PROFILE_PIC_DIR = "/.GoSafe/ProfilePic"
        val VEHICLE_DIR = "/.GoSafe/Vehicle"

        @JvmStatic
        fun showLog(e: Exception) {
            if (IS_ENABLE_EXCEPTION_TRACE)
                showLog(e.message)
            writeStackTrace(e)
        }

        @JvmStatic
        fun showLog(message: String?) {
            if (IS_ENABLE_LOG && message != null)
                Log.v(TAG, message)

        }

        @JvmStatic
        fun showLog(tag: String, message: String) {
            if (IS_ENABLE_LOG)
                Log.v(tag, message)

        }

        fun showToast(context: Context, message: String) {
            // Posting to the main looper lets callers on any thread show a toast; the flag is read
            // when the runnable runs, not when it is posted.
            Handler(Looper.getMainLooper()).post(Runnable {
                if (BuildSettings.LOG_FILES_ALLOWED) {
                    if (mToast == null) {
                        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT)
                    }
                    mToast!!.setText(message)
                    mToast!!.show()
                    showLog(message)
                }
            })
        }

        /**
         * Unlike showToast, this neither switches to the main thread nor checks LOG_FILES_ALLOWED.
         */
        fun showUIToast(context: Context, message: String) {
            if (mToast == null) {
                mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT)
            }
            mToast!!.setText(message)
            mToast!!.show()
        }

        fun writeStackTrace(exception: Throwable): Unit {
            if (BuildSettings.LOG_FILES_ALLOWED) {

                val dir = Environment.getExternalStorageDirectory().toString()
                val exceptionLogDirPath = dir + LOG_DIR + "/Exceptions"
                // For example, "<external>/.GoSafe/Exceptions/<dd MMM yyyy HH:mm:ss>.txt".
                val errorLogAbsPath = exceptionLogDirPath + "/" + getCurrentTimeStamp() + ".txt"
                val file = File(exceptionLogDirPath)
                if (!file.exists()) {
                    file.mkdirs()
                }
                try {
                    // Append mode means two exceptions logged in the same second end up in one
                    // file, one after the other.
                    val outStream = FileOutputStream(File(errorLogAbsPath), true)
                    exception.printStackTrace(PrintStream(outStream))
                    outStream.close()
                } catch (e: IOException) {
                }
            }
        }

        private fun getCurrentTimeStamp(): String {
            val sdfDate: SimpleDateFormat
            // java.sql.Date extends java.util.Date, so SimpleDateFormat can format it directly.
            val now = Date(System.currentTimeMillis())
            sdfDate = SimpleDateFormat(LOGGER_TIME_FORMAT, Locale.US)
            return sdfDate.format(now)
        }

        private fun appendPseudoLog(className: String, methodName: String, message: String, isTripData: Boolean): Unit {

            // The path is built from the package name constant rather than taken from a Context.
            val pseudoLogFilePath = "/data/data/" + GOSAFE_PACKGE_NAME + "/files" + PSEUDO_LOG_DIR

            val directory = File(pseudoLogFilePath)
            if (!directory.exists()) {
                directory.mkdirs()
            }

            val pseudoLogAbsPath = pseudoLogFilePath + LOG_PSEUDOFILENAME

            val file = File(pseudoLogAbsPath)
            var writer: BufferedWriter? = null
            // If createNewFile fails, only the message is logged; the FileWriter below in append
            // mode still tries to open the path.
            if (!file.exists()) {
                try {
                    file.createNewFile()
                } catch (e: IOException) {
                    showLog(e.message)
                }

            }
            try {
                writer = BufferedWriter(FileWriter(file, true), WRITER_SIZE)
                writer.append(getCurrentTimeStamp() + " : " + className + " : " + methodName + " : " + message)
                writer.newLine()
                writer.close()

                // Trip data writes skip the size check, so the folder is only trimmed on other
                // writes.
                if (!isTripData) {
                    val folder = File(pseudoLogFilePath)
                    val folderSize = folderSize(folder)
                    val files = dirListByAscendingDate(folder)

                    // Drop the oldest log file once the folder grows past 1 MB
                    if (folderSize > 1024 * 1024) {
                        // The array is sorted oldest first, so index 0 is the oldest file; at most
                        // one file is deleted per call, so the folder can stay above 1 MB for
                        // several writes.
                        if (files!!.isNotEmpty()) {
                            files[0].delete()
                        }
                    }
                }

            } catch (e: IOException) {
                // Closing in both catch and finally is harmless, because closing a BufferedWriter
                // that is already closed has no effect.
                try {
                    writer?.close()
                } catch (e1: IOException) {
                }

            } finally {

                try {
                    writer?.close()
                } catch (e1: IOException) {
                }

            }


        }

        /**
         * Sums file sizes and recurses into subfolders. If listFiles returns null, the !! throws
         * and is caught, so the call returns the total counted so far; for a plain file that total
         * is 0.
         */
        fun folderSize(directory: File): Long {
            var length: Long = 0
            try {
                val files = directory.listFiles()
                for (file in files!!) {
                    if (file.isFile)
                        length += file.length()
                    else
                        length += folderSize(file)
                }
            } catch (e: Exception) {
                return length
            }

            return length
        }

        /**
         * Appends a timestamped line to the pseudo log file in the app's files directory.
         */
        @JvmStatic
        fun savePseudoLog(className: String, methodName: String, message: String, isTripData: Boolean) {
            appendPseudoLog(className, methodName, message, isTripData)
        }

        /**
         * Returns null for a non-directory or on any exception. Otherwise it returns the entries
         * ordered by lastModified ascending, and entries with equal times keep their listing
         * order.
         */
        fun dirListByAscendingDate(folder: File): Array<File>? {
            try {
                if (!folder.isDirectory) {
                    return null
                }
                val files = folder.listFiles()
                Arrays.sort(files, object : Comparator<File> {
                    override fun compare(f1: File, f2: File): Int {
                        return java.lang.Long.compare(f1.lastModified(), f2.lastModified())

                    }
                })
                return files

            } catch (ex: Exception) {
                return null
            }

        }
    }


}
