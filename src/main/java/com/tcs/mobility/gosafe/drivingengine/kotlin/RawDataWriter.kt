/*
 * Records per-trip raw location and sensor data as CSV files under the app's files directory, then
 * packs each trip folder into a zip archive. The constructor turns a flag string into a
 * RawDataFiltering level. startRecording (or startRecordingForOBD) then creates java.util.logging
 * Loggers, each backed by a size-rotating FileHandler that writes bare lines, and writes a header
 * row to each. Location rows arrive from callers through logGps/logOBD, while accelerometer,
 * magnetic, gravity and gyroscope rows come from a SensorEventListener that is registered on a
 * background thread. stopRecording clears the shared enableLogger flag, unregisters the listener
 * and closes the handlers; compressLogger and processUnhandledRawDataFiles later delete lock
 * files, rename rotated files and zip the folder.
 */
package com.tcs.mobility.gosafe.drivingengine.kotlin

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Environment
import android.os.Looper
import android.util.Log

import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEDateTimeUtils
import com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEUtilities
import com.tcs.mobility.gosafe.eventshandler.model.kotlin.EHLocationEx
import com.tcs.mobility.gosafe.gsbuildsettings.kotlin.BuildSettings
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.logging.FileHandler
import java.util.logging.Formatter
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * tripId names the trip folder and is appended to every CSV file name; rawDataFlag chooses which
 * sensors are recorded.
 */
class RawDataWriter(private val context: Context, tripId: String, rawDataFlag: String) {

    /**
     * Each CSV file is capped at 2 MiB (2,097,152 bytes) and rotates through up to 100
     * generations; with more than one generation and no %g in the pattern, FileHandler appends
     * ".0", ".1", … to the file name.
     */
    private val MAX_FILESIZE: Int = 1024 * 1024 * 2
    private val MAX_FILENUM: Int = 100
    private val COMMASEPARATOR = ","
    private val fileName: String
    private var dir: File? = null
    private var loggerGPS: Logger? = null
    private var loggerACC: Logger? = null
    private var fileHandler: FileHandler? = null
    /**
     * Shared by all loggers: logger() writes only while this is true, and each enableLogger call
     * overwrites it with its own outcome.
     */
    private var enableLogger: Boolean = false
    private var mSensorManager: SensorManager? = null
    private var prevOrientation = -1
    /**
     * -500 lies outside both the 0..359 angle range and the -1 "flat" marker, so the first
     * accelerometer reading always counts as a change.
     */
    private var mOrientationDeg = -500

    // RawData filtering
    private var rawDataFilter : RawDataFiltering


    // Sensor Events
    private var loggerMagneticField: Logger? = null
    private var loggerGravity: Logger? = null
    private var loggerGyroScope: Logger? = null
    private var mAccelerometer: Sensor? = null
    private var magSensor: Sensor? = null
    private var gravSensor: Sensor? = null
    private var gyrSensor: Sensor? = null
    private var magVals: FloatArray? = null
    private var gravVals: FloatArray? = null
    private var gyrVals: FloatArray? = null
    private var rotMat: FloatArray? = null
    private var orientation: FloatArray? = null
    /**
     * Degrees per radian, about 57.2958; used to convert getOrientation's radian angles.
     */
    internal var rad2deg = (180 / Math.PI).toFloat()

    init {
        Looper.getMainLooper()
        // Any flag that matches none of the three constants selects ALL_SENSORS.
        if (rawDataFlag == UtilConstants.RAWDATA_DISABLED) {
            rawDataFilter = RawDataFiltering.NO_RAWDATA
        } else if (rawDataFlag == UtilConstants.RAWDATA_GPS_ALONE) {
            rawDataFilter = RawDataFiltering.GPS_ALONE
        } else if (rawDataFlag == UtilConstants.RAWDATA_GPS_AND_ACC) {
            rawDataFilter = RawDataFiltering.GPS_AND_ACC
        } else {
            rawDataFilter = RawDataFiltering.ALL_SENSORS
        }
        this.fileName = tripId
    }

    private fun onGPSlogging() {
        loggerGPS = Logger.getLogger("Gosafe" + gpsFileName)
        enableLogger(gpsFileName, loggerGPS)
        // The header is written only if enableLogger succeeded just above, because logger() checks
        // the shared flag. It has 15 columns, matching the rows from doLoggingForGps.
        logger(loggerGPS, "timestamp UTC" + COMMASEPARATOR +
                "timestamp" + COMMASEPARATOR +
                "altitude" + COMMASEPARATOR +
                "course" + COMMASEPARATOR +
                "horizontalAccuracy" + COMMASEPARATOR +
                "latitude" + COMMASEPARATOR +
                "longitude" + COMMASEPARATOR +
                "rawSpeed" + COMMASEPARATOR +
                "SDA corrected Speed" + COMMASEPARATOR +
                "centre Corrected Speed" + COMMASEPARATOR +
                "EDGE Corrected Speed" + COMMASEPARATOR +
                "Composite Corrected Speed" + COMMASEPARATOR +
                "verticalAccuracy" + COMMASEPARATOR + "brakingFlag" + COMMASEPARATOR + "speedingFlag")
    }

    /**
     * The header goes out before the listener is registered, so it is the first line of the ACC
     * file.
     */
    private fun onAccelerometerLogging() {
        loggerACC = Logger.getLogger("Gosafe" + accFileName)
        enableLogger(accFileName, loggerACC)
        logger(loggerACC, "timestamp - UTC" + COMMASEPARATOR + "timestamp" + COMMASEPARATOR + "x" + COMMASEPARATOR + "y" + COMMASEPARATOR + "z")
        registerAccelerometerDetectionListener()
    }

    /**
     * NO_RAWDATA matches no branch, so no logger is created and later logging calls return false.
     */
    fun startRecording() {
        if (rawDataFilter === RawDataFiltering.GPS_ALONE) {
            onGPSlogging()
        }else if(rawDataFilter === RawDataFiltering.GPS_AND_ACC){
            onGPSlogging()
            onAccelerometerLogging()
        } else if (rawDataFilter === RawDataFiltering.ALL_SENSORS) {
            onGPSlogging()
            onAccelerometerLogging()
            initializeSensorLoggers()
        }
    }

    /**
     * Runs regardless of the filter level and reuses the GPS file name with a three-column header
     * that matches doLoggingForOBD rows.
     */
    fun startRecordingForOBD(){
        loggerGPS = Logger.getLogger("Gosafe" + gpsFileName)
        enableLogger(gpsFileName, loggerGPS)
        logger(loggerGPS, "timestamp UTC" + COMMASEPARATOR +
                "timestamp" + COMMASEPARATOR + "rawSpeed")
    }

    fun logGps(loc: EHLocationEx?) {
        // A null location is ignored without logging anything.
        loc?.let { doLoggingForGps(it) }
    }

    fun logOBD(loc: EHLocationEx?) {
        loc?.let { doLoggingForOBD(it) }
    }

    /**
     * Listeners are removed here, and every logger's file handlers are closed and detached.
     */
    fun stopRecording() {
        // Only these two levels registered a sensor listener in startRecording.
        if (rawDataFilter === RawDataFiltering.GPS_AND_ACC || rawDataFilter === RawDataFiltering.ALL_SENSORS) {
            unregisterAccelerometerDetectionListener()
        }
        // Cleared before the handlers close, so any sensor callback that arrives meanwhile writes
        // nothing.
        enableLogger = false
        closeHandlers(loggerGPS)
        closeHandlers(loggerACC)
        closeHandlers(loggerMagneticField)
        closeHandlers(loggerGyroScope)
        closeHandlers(loggerGravity)
    }

    /**
     * Detaches and closes every handler, which also releases the FileHandler lock file. A later
     * getLogger with the same name can return this same Logger, so detaching stops old files from
     * receiving new rows. A null logger (level never started) is skipped.
     */
    private fun closeHandlers(loggerPen: Logger?) {
        if (loggerPen == null) return
        for (handler in loggerPen.handlers) {
            loggerPen.removeHandler(handler)
            handler.close()
        }
    }

    /**
     * Creates filesDir + sourcePath + tripId and attaches a rotating FileHandler to the given
     * logger. Example: tripId "T1" and fileType "GPS" give ".../.GoSafe/rawdata/T1/GPST1.csv",
     * whose rotated files are GPST1.csv.0, GPST1.csv.1 and so on. The result is also stored in the
     * shared flag; every failure path sets the flag false.
     */
    private fun enableLogger(fileType: String, loggerPen: Logger?): Boolean {
        if (checkFileAvailability() == "SUCCESS") {
            GSLogger.showLog("tripFolderPath", context.filesDir.absolutePath + sourcePath)
            dir = File(context.filesDir, sourcePath + fileName)
            if (dir!!.exists() || dir!!.mkdirs()) {
                try {
                    val path = dir!!.toString() + "/" + fileType + fileName + ".csv"
                    fileHandler = FileHandler(path, MAX_FILESIZE, MAX_FILENUM)
                    GSLogger.showLog(path)
                    // The formatter outputs only the message plus a newline, so each file holds
                    // plain CSV lines with no logging prefix.
                    fileHandler!!.formatter = getCustomFormatter()
                    // Callers always pass a logger just obtained from Logger.getLogger, so this is
                    // non-null here.
                    loggerPen!!.addHandler(fileHandler)
                    enableLogger = true
                    return true
                } catch (e: IOException) {
                    enableLogger = false
                    return false
                }

            } else {
                enableLogger = false
                return false
            }
        }
        enableLogger = false
        return false
    }

    /**
     * Returns true only when the row was handed to the logger, which needs both the shared flag
     * and a non-null logger.
     */
    fun logger(loggerPen: Logger?, data: String): Boolean {
        if (enableLogger && loggerPen != null) {
            loggerPen.log(Level.INFO, data)
            return true
        }
        return false
    }

    private fun getCustomFormatter(): Formatter {
        return object : Formatter() {
            override fun format(record: LogRecord): String {
                return record.message + "\n"
            }
        }
    }

    /**
     * The manager is fetched on the calling thread, but the registration itself runs on a new
     * thread through accelerometerRegisterRunnable.
     */
    private fun registerAccelerometerDetectionListener() {
        GSLogger.showLog("Accelerometer", "Register Accelerometer Detection Listener")
        if (mSensorManager == null) {
            GSLogger.showLog("Accelerometer", "mSensorManager intialised")
            mSensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        }

        val t = Thread(accelerometerRegisterRunnable)
        t.start()
    }

    /**
     * Locks the same monitor as unregisterAccelerometerDetectionListener. If stopRecording runs
     * first it nulls mSensorManager, and this runnable then registers nothing.
     */
    private val accelerometerRegisterRunnable = Runnable {
        synchronized(this@RawDataWriter) {
        if (mSensorManager == null) {
            // Recording already stopped; nothing to register.
        } else if (hasAccelerometerSupport(context)) {

            // The value arrays must exist before any listener is registered, because
            // onSensorChanged dereferences them with !!.
            intializeSensorEventDataHolder()

            //register accelerometer
            mAccelerometer = mSensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            mSensorManager!!.registerListener(sensorEventListener, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL)

            // register other sensors
            if (rawDataFilter === RawDataFiltering.ALL_SENSORS) {
                registerOtherSensors()
            }

            GSLogger.showLog("Accelerometer", "mSensorManager registerd")
            GSLogger.savePseudoLog("RawDataWriter", "accelerometerRegisterRunnable", "Accelerometer registered.", false)
        } else {
            GSLogger.showLog("Accelerometer", "No Accelerometer support")
            GSLogger.savePseudoLog("RawDataWriter", "accelerometerRegisterRunnable", "No Accelerometer support", false)
        }
        }
    }

    private fun unregisterAccelerometerDetectionListener() {
        GSLogger.showLog("Accelerometer", "Unregister Accelerometer Detection Listener")
        synchronized(this) {
        if (mSensorManager != null) {
            GSLogger.showLog("Accelerometer", "mSensorManager intialised")
            // Unregistering by listener alone removes it from every sensor it was registered for,
            // including the extra ALL_SENSORS ones.
            mSensorManager!!.unregisterListener(sensorEventListener)
        }
        // Set to null even when it already was, so a registration runnable that is still pending
        // sees that recording has stopped.
        mSensorManager = null
        }
    }

    /**
     * Three-axis buffers for each sensor, a 3x3 rotation matrix (nine floats) as
     * SensorManager.getRotationMatrix expects, and three orientation angles.
     */
    private fun intializeSensorEventDataHolder() {
        //prepare the structures
        magVals = FloatArray(3)
        gravVals = FloatArray(3)
        gyrVals = FloatArray(3)
        rotMat = FloatArray(9)
        orientation = FloatArray(3)
    }

    private val sensorEventListener = object : SensorEventListener {

        override fun onSensorChanged(event: SensorEvent) {

            if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                // Accelerometer rows are written only while the last valid orientation class is
                // not WRONG_ORIENTATION.
                if (deviceOrientation(event) != WRONG_ORIENTATION) {
                    doLoggingForAcc(event)
                }
            } else if (event.sensor.type == Sensor.TYPE_GRAVITY) {
                gravVals!![0] = event.values[0]
                gravVals!![1] = event.values[1]
                gravVals!![2] = event.values[2]
                // gravSensor and magSensor are set only by registerOtherSensors, so before that
                // the previous orientation values (initially zeros) are logged unchanged. The
                // rotation uses the latest magnetic reading kept in magVals.
                if (gravSensor != null && magSensor != null) {
                    SensorManager.getRotationMatrix(rotMat, null, gravVals,
                            magVals)
                    SensorManager.getOrientation(rotMat, orientation)
                    // Converts radians to degrees in place; for example, π/2 becomes 90.
                    orientation!![0] = orientation!![0] * rad2deg
                    orientation!![1] = orientation!![1] * rad2deg
                    orientation!![2] = orientation!![2] * rad2deg
                }
                // The GRAV file records azimuth, pitch and roll derived from gravity and magnetic
                // data, not the raw gravity vector, which matches its header.
                doLoggingForGravity("${DEDateTimeUtils.getUTCTimeInMilliSeconds(System.currentTimeMillis()).toString()}" + COMMASEPARATOR + "${orientation!![0]}" + COMMASEPARATOR + "${orientation!![1]}" + COMMASEPARATOR + "${orientation!![2]}")

            } else if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
                // The magnetic values are kept for the next gravity-driven rotation matrix as well
                // as written to the MAG file.
                magVals!![0] = event.values[0]
                magVals!![1] = event.values[1]
                magVals!![2] = event.values[2]
                doLoggingForMagneticField("${DEDateTimeUtils.getUTCTimeInMilliSeconds(System.currentTimeMillis()).toString()}" + COMMASEPARATOR + "${magVals!![0]}" + COMMASEPARATOR + "${magVals!![1]}" + COMMASEPARATOR + "${magVals!![2]}")

            } else if (event.sensor.type == Sensor.TYPE_GYROSCOPE) {
                gyrVals!![0] = event.values[0]
                gyrVals!![1] = event.values[1]
                gyrVals!![2] = event.values[2]
                doLoggingForGyroscope("${DEDateTimeUtils.getUTCTimeInMilliSeconds(System.currentTimeMillis()).toString()}" + COMMASEPARATOR + "${gyrVals!![0]}" + COMMASEPARATOR + "${gyrVals!![1]}" + COMMASEPARATOR + "${gyrVals!![2]}")

            }
        }


        // Accuracy changes are ignored.
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

        }
    }

    /**
     * Sets up the MAG, GYR and GRAV files, each with a four-column header. Sensor events may reach
     * the loggers only after this, because registration happens on the background thread.
     */
    private fun initializeSensorLoggers() {
        loggerMagneticField = Logger.getLogger("Gosafe" + magneticFieldSensorFileName)
        enableLogger(magneticFieldSensorFileName, loggerMagneticField)
        logger(loggerMagneticField, "Time" + COMMASEPARATOR + "MagX" + COMMASEPARATOR + "MagY" + COMMASEPARATOR + "MagZ")

        loggerGyroScope = Logger.getLogger("Gosafe" + gyroscopeSensorFileName)
        enableLogger(gyroscopeSensorFileName, loggerGyroScope)
        logger(loggerGyroScope, "Time" + COMMASEPARATOR + "GyrX" + COMMASEPARATOR + "GyrY" + COMMASEPARATOR + "GyrZ")

        loggerGravity = Logger.getLogger("Gosafe" + gravitySensorFileName)
        enableLogger(gravitySensorFileName, loggerGravity)
        logger(loggerGravity, "Time" + COMMASEPARATOR + "Azimuth" + COMMASEPARATOR + "Pitch" + COMMASEPARATOR + "Roll")
    }

    /**
     * getDefaultSensor returns null on devices that lack a sensor type.
     */
    private fun registerOtherSensors() {
        magSensor = mSensorManager!!.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        gravSensor = mSensorManager!!.getDefaultSensor(Sensor.TYPE_GRAVITY)
        gyrSensor = mSensorManager!!.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
        mSensorManager!!.registerListener(sensorEventListener, magSensor, SensorManager.SENSOR_DELAY_NORMAL)
        mSensorManager!!.registerListener(sensorEventListener, gravSensor, SensorManager.SENSOR_DELAY_NORMAL)
        mSensorManager!!.registerListener(sensorEventListener, gyrSensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    private fun doLoggingForMagneticField(message: String) {
        logger(loggerMagneticField, message)
    }

    private fun doLoggingForGyroscope(message: String) {
        logger(loggerGyroScope, message)
    }

    private fun doLoggingForGravity(message: String) {
        logger(loggerGravity, message)
    }

    /**
     * GetLocation() must be non-null for the location; the !! calls throw otherwise. The first
     * column comes from DEDateTimeUtils.getUTCTimeInMilliSeconds and the second is the same time
     * formatted with DEUtilities.getTimeW3C.
     */
    private fun doLoggingForGps(location: EHLocationEx?) {

        if (location != null) {
            val timeTTAdate = DEDateTimeUtils.getUTCTimeInMilliSeconds(location.GetLocation()!!.time).toString()
            val time = DEUtilities.getTimeW3C(location.GetLocation()!!.time, DEDateTimeUtils.Date_Format_yyyy_MM_dd_T_HH_mm_ss_SSSZZ)
            val altitude = location.GetLocation()!!.altitude
            val course = location.GetLocation()!!.bearing
            val horizontalAccuracy = location.GetLocation()!!.accuracy
            val latitude = location.GetLocation()!!.latitude
            val longitude = location.GetLocation()!!.longitude
            val rawSpeed = location.GetLocation()!!.speed
            val sdaCorrectedSpeed = location.GetLocation()!!.SDACorrectedSpeed
            val cwCorrectedSpeed = location.GetLocation()!!.centerWeightCorrectedSpeed
            val edgeCorrectedSpeed = location.GetLocation()!!.edgeCorrectedSpeed
            val compositeCorrectedSpeed = location.GetLocation()!!.compositeFilterSpeed


            // The doubled separator before the braking flag leaves the verticalAccuracy column
            // empty, so each row keeps the header's 15 fields.
            logger(loggerGPS, timeTTAdate + COMMASEPARATOR +
                    time + COMMASEPARATOR +
                    altitude + COMMASEPARATOR +
                    course + COMMASEPARATOR +
                    horizontalAccuracy + COMMASEPARATOR +
                    latitude + COMMASEPARATOR +
                    longitude + COMMASEPARATOR +
                    rawSpeed + COMMASEPARATOR +
                    sdaCorrectedSpeed + COMMASEPARATOR +
                    cwCorrectedSpeed + COMMASEPARATOR +
                    edgeCorrectedSpeed + COMMASEPARATOR +
                    compositeCorrectedSpeed + COMMASEPARATOR +
                    COMMASEPARATOR +
                    location.IsMinimumBraking() + COMMASEPARATOR +
                    location.IsSpeedViolated())
        } else {
            GSLogger.showLog("GPS", "Unable to do GPS Logging")
        }
    }

    /**
     * Writes three fields (epoch value, formatted time, speed) to the GPS logger, matching the
     * header from startRecordingForOBD.
     */
    private fun doLoggingForOBD(location: EHLocationEx?){

        if(location != null){
            val time = DEDateTimeUtils.getUTCTimeInMilliSeconds(location.GetLocation()!!.time).toString()
            val timeSection = DEUtilities.getTimeW3C(location.GetLocation()!!.time, DEDateTimeUtils.Date_Format_yyyy_MM_dd_T_HH_mm_ss_SSSZZ)
            val speed = location.GetLocation()!!.speed

            logger(loggerGPS, time+ COMMASEPARATOR + timeSection + COMMASEPARATOR + speed)
        }else{
            GSLogger.showLog("OBD", "Unable to do OBD Logging")
        }

    }

    /**
     * Both timestamps come from the wall clock when the callback runs, not from event.timestamp,
     * and are read by two separate currentTimeMillis calls.
     */
    private fun doLoggingForAcc(event: SensorEvent?) {
        if (event != null) {
            logger(loggerACC, "${DEDateTimeUtils.getUTCTimeInMilliSeconds(System.currentTimeMillis()).toString()}" + COMMASEPARATOR +
                    "${DEUtilities.getTimeW3C(System.currentTimeMillis(), DEDateTimeUtils.Date_Format_yyyy_MM_dd_T_HH_mm_ss_SSSZZ)}" + COMMASEPARATOR +
                    "${event.values[0]}" + COMMASEPARATOR + "${event.values[1]}" + COMMASEPARATOR + "${event.values[2]}")
        } else {
            GSLogger.showLog("Accelerometer", "Unable to do ACC Logging")
        }
    }

    // Classifies the accelerometer reading as FACEUP, POTRAIT or WRONG_ORIENTATION; keeps the last valid result
    private fun deviceOrientation(event: SensorEvent): Int {
        // Negates the raw axes, then turns the screen-plane tilt into an angle of 0..359 degrees,
        // or -1 when the device lies nearly flat.
        val values = event.values
        val x = -values[0]
        val y = -values[1]
        val z = -values[2]
        var orientationDeg: Int
        // Holds when the in-plane component is at least half the vertical one, meaning the device
        // is tilted more than about 26.6° from flat. Example: held upright, x=0, y=-9.8, z≈0
        // passes, atan2(9.8, 0)=90°, and 90-90=0.
        if ((x * x + y * y) * 4 >= z * z) {
            orientationDeg = 90 - Math.round(Math.atan2((-y).toDouble(), x.toDouble()).toFloat() * 57.29578f)
            // Wraps the angle into 0..359; for example, atan2 at -90° gives 180, and at 180° gives
            // -90, which becomes 270.
            while (orientationDeg >= 360) {
                orientationDeg -= 360
            }
            while (orientationDeg < 0) {
                orientationDeg += 360
            }
        } else {
            orientationDeg = -1
        }
        val newOrientation: Int
        // An unchanged angle produces -1, which means no new class, so the previous class is
        // returned.
        if (orientationDeg != mOrientationDeg) {
            mOrientationDeg = orientationDeg
            if (orientationDeg == -1) {
                // When flat, a raw z above 0.5 (screen up) counts as FACEUP; face down, for
                // example z≈-9.8, is WRONG_ORIENTATION.
                if (event.values[2] > 9 && event.values[2] < 10) {
                    newOrientation = FACEUP
                } else if (event.values[2] > 0.5) {
                    newOrientation = FACEUP
                } else {
                    newOrientation = WRONG_ORIENTATION
                }
            } else if (orientationDeg <= 45 || orientationDeg > 315) {
                newOrientation = POTRAIT
            } else if (orientationDeg > 45 && orientationDeg <= 135) {
                newOrientation = WRONG_ORIENTATION
            } else if (orientationDeg > 135 && orientationDeg <= 225) {
                newOrientation = WRONG_ORIENTATION
            } else if (orientationDeg > 225 && orientationDeg <= 315) {
                newOrientation = WRONG_ORIENTATION
            } else {
                newOrientation = -1
            }
        } else {
            newOrientation = -1
        }
        // -1 is never stored, so a valid class persists until a different one is computed; before
        // the first reading this returns -1.
        if (prevOrientation != newOrientation && newOrientation != -1) {
            prevOrientation = newOrientation
        }
        return prevOrientation
    }

    /**
     * Zips the trip folder filesDir + sourcePath + sourceFolder into "<folder>.zip" beside it and
     * then deletes the folder. Returns false on any exception or when renaming fails while files
     * remain.
     */
    fun compressLogger(sourceFolder: String): Boolean {
        if (checkFileAvailability() == "SUCCESS") {
            val fileName = sourcePath + "/" + sourceFolder
            val source = File(context.filesDir, fileName)
            // Lock files are removed first. Otherwise renameFile would turn "GPST1.csv.0.lck" into
            // "GPST1_lck.csv" and it would be archived.
            deleteRecursiveLock(source)
            // If the folder is empty, no zip is written, yet the method still returns true.
            if (renameFile(source)) {
                try {
                    val fos = FileOutputStream(source.toString() + ".zip")
                    val zos = ZipOutputStream(BufferedOutputStream(fos))
                    if (!source.isDirectory) {
                        val data = ByteArray(BUFFER)
                        val fi = FileInputStream(sourcePath)
                        val bufferedInputStream = BufferedInputStream(fi, BUFFER)
                        val lastPathSegment = getLastPathComponent(sourcePath)
                        val entry = ZipEntry(lastPathSegment.substring(1))
                        zos.putNextEntry(entry)
                        var count = bufferedInputStream.read(data, 0, BUFFER)
                        while (count != -1) {
                            zos.write(data, 0, count)
                            count = bufferedInputStream.read(data, 0, BUFFER)
                        }
                    }
                    // Passing the folder's path length makes each entry name relative, for example
                    // ".../T1/GPST1_0.csv" becomes "GPST1_0.csv".
                    zipSubFolder(zos, source, source.absolutePath.length)
                    zos.close()
                    //deleting raw data dir from which the zip file is created
                    deleteRecursive(source)
                } catch (e: Exception) {
                    return false
                }

            } else if (source.listFiles()?.isNotEmpty() == true) {
                return false
            }
            return true
        } else {
            GSLogger.showLog(TAG, "Could not save the compressed file")
            return false
        }
    }

    /**
     * Splits on "/" and drops trailing empty segments, so "/a/b/" yields "b"; an empty or
     * all-slash input leaves no segment and the index lookup throws.
     */
    fun getLastPathComponent(filePath: String): String {
        val segments = filePath.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return segments[segments.size - 1]
    }

    /**
     * Walks the tree depth-first. Each leftover ".lck" file marks an unfinished trip: its parent
     * folder name is compressed relative to sourcePath, and the folder is deleted once
     * compressLogger succeeds.
     */
    fun processUnhandledRawDataFiles(dir: File?) {
        if (dir != null) {
            if (dir.isDirectory) {
                for (child in dir.listFiles()) {
                    processUnhandledRawDataFiles(child.absoluteFile)
                }
            }
            if (dir.name.endsWith(".lck")) {
                val sourcefolder = dir.parentFile.name
                deleteRecursiveLock(dir.parentFile)
                if (compressLogger(sourcefolder)) {
                    RawDataWriter.deleteRecursive(dir.parentFile)
                    GSLogger.showLog(TAG, dir.absolutePath);
                }
            }
        }
    }





    /**
     * Each level records everything the previous one does plus more sensors.
     */
    enum class RawDataFiltering {
        NO_RAWDATA,         //do nothing
        GPS_ALONE,          //just GPSLog
        GPS_AND_ACC,         //GPS and ACC
        ALL_SENSORS         //GPS and ACC and MAG and GYR and GRAV
    }


    companion object {
        /**
         * Lives in the companion, so it is shared by every instance. It is relative to
         * context.filesDir and also used for zip paths.
         */
        var sourcePath = "/.GoSafe/rawdata/"
        private val TAG = "RawDataWriter"
        private val FACEUP = 1
        private val POTRAIT = 2
        /**
         * deviceOrientation returns these codes; -1 separately means no valid class yet.
         */
        private val WRONG_ORIENTATION = 0
        /**
         * Chunk size in bytes for every file-to-zip copy loop.
         */
        private val BUFFER = 2048
        /**
         * These prefixes are prepended to the trip id in file names and to "Gosafe" in logger
         * names.
         */
        private val gpsFileName = "GPS"
        private val accFileName = "ACC"
        private val magneticFieldSensorFileName = "MAG"
        private val gyroscopeSensorFileName = "GYR"
        private val gravitySensorFileName = "GRAV"

        fun hasAccelerometerSupport(ctx: Context): Boolean {
            return ctx.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)
        }


        /**
         * Callers compare against the literal "SUCCESS"; any other outcome returns "NOSDCARD".
         */
        fun checkFileAvailability(): String {
            if (isSDCardAvailable()) {
                return "SUCCESS"
            }
            GSLogger.showLog(TAG, "not available")
            GSLogger.savePseudoLog("RawDataWriter", "checkFileAvailability", "SDCard not available", false)
            return "NOSDCARD"
        }

        /**
         * Only a read-write mount counts as available; read-only and every other state return
         * false.
         */
        fun isSDCardAvailable(): Boolean {
            var BLstate = false
            val state = Environment.getExternalStorageState()

            if (Environment.MEDIA_MOUNTED == state) {
                GSLogger.showLog(TAG, "mounted read & write")
                // We can read and write the media
                BLstate = true
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY == state) {
                GSLogger.showLog(TAG, "mounted read only")
                // We can only read the media
                BLstate = false
            } else {
                // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
                GSLogger.showLog(TAG, "no read no write ")
                BLstate = false
            }
            return BLstate
        }

        /**
         * Copies GoSafePseudo.txt from the pseudo-log folder into "<zipFolder>.zip" in that same
         * folder as a single entry named "Log<driverId>.txt", then deletes the text file. Any
         * exception, such as a missing source file, returns false.
         */
        fun compressPseudoLogger(zipFolder: String, driverId: String): Boolean {
            val dirPath = "/data/data/" + BuildSettings.GOSAFE_PACKGE_NAME + "/files" + GSLogger.PSEUDO_LOG_DIR;
            val dir = File(dirPath)
            var zos: ZipOutputStream? = null
            var bufferedInputStream: BufferedInputStream? = null
            try {
                val fos = FileOutputStream(File(dir, "$zipFolder" + ".zip"))
                zos = ZipOutputStream(BufferedOutputStream(fos))
                val data = ByteArray(BUFFER)
                val file = File(dir, "GoSafePseudo.txt")
                val fi = FileInputStream(file)
                bufferedInputStream = BufferedInputStream(fi, BUFFER)
                val entry = ZipEntry("Log" + driverId + ".txt")
                zos.putNextEntry(entry)
                var count = bufferedInputStream.read(data, 0, BUFFER)
                while (count != -1) {
                    zos.write(data, 0, count)
                    count = bufferedInputStream.read(data, 0, BUFFER)
                }
                zos.closeEntry()
                bufferedInputStream.close()
                zos.close()
                if (file.exists()) {
                    file.delete()
                }
                return true
            } catch (e: Exception) {
                GSLogger.showLog(e.message)
                return false
            } finally {
                // Runs on every path, including after the normal closes above; IOExceptions from
                // these extra closes are swallowed.
                try {
                    bufferedInputStream?.close()
                } catch (e: IOException) {
                }
                try {
                    zos?.close()
                } catch (e: IOException) {
                }
            }
        }

        /**
         * Recurses into subfolders and writes each file as an entry named by its path after
         * basePathLength, without the leading separator. putNextEntry closes the previous entry,
         * so no explicit closeEntry is needed between files.
         */
        @Throws(IOException::class)
        private fun zipSubFolder(out: ZipOutputStream, folder: File, basePathLength: Int) {

            val fileList = folder.listFiles()
            var buffer: BufferedInputStream
            for (file in fileList!!) {
                if (file.isDirectory) {
                    zipSubFolder(out, file, basePathLength)
                } else {
                    val unmodifiedFilePath = file.path
                    val relativePath = unmodifiedFilePath
                            .substring(basePathLength)
                    GSLogger.showLog(TAG, "Relative Path : " + relativePath)
                    val data = ByteArray(BUFFER)
                    val fi = FileInputStream(unmodifiedFilePath)
                    buffer = BufferedInputStream(fi, BUFFER)
                    out.putNextEntry(ZipEntry(relativePath.substring(1)))
                    var read = buffer.read(data, 0, BUFFER)
                    while (read != -1) {
                        out.write(data, 0, read)
                        read = buffer.read(data, 0, BUFFER)
                        GSLogger.showLog("rawdata while")
                    }
                    buffer.close()
                }
            }
        }

        /**
         * Turns FileHandler generation names into plain CSV names, for example "GPST1.csv.0"
         * becomes "GPST1_0.csv". Each child needs ".csv" followed by a later dot, otherwise
         * substring throws. Only the last rename's result is returned, and an empty or
         * non-directory input returns false.
         */
        fun renameFile(sourceFile: File?): Boolean {

            var isRenamed = false
            if (sourceFile != null && sourceFile.isDirectory) {
                for (fileNames in sourceFile.listFiles()) {
                    var filePathWithExtention = fileNames.absolutePath
                    var filepos = filePathWithExtention.lastIndexOf(".")
                    var fileExtn = filePathWithExtention.substring(filepos)
                    var fileEnum = fileExtn.substring(1)
                    Log.e("fileno", "" + fileEnum)
                    var filePath = filePathWithExtention.substring(0, filePathWithExtention.lastIndexOf(".csv"))
                    filePath = filePath + "_" + fileEnum + ".csv"
                    isRenamed = fileNames.renameTo(File(filePath))
                }
            }
            return isRenamed
        }

        // delete recursively the .txt log files
        fun deleteRecursiveLogs(fileOrDirectory: File) {
            GSLogger.showLog("delrecu", fileOrDirectory.absolutePath)
            if (fileOrDirectory.isDirectory)
                for (child in fileOrDirectory.listFiles())
                    deleteRecursiveLogs(child)
            if (fileOrDirectory.name.endsWith(".txt"))
                fileOrDirectory.delete()
        }

        /**
         * To delete a folder & files inside that folder
         */
        fun deleteRecursive(fileOrDirectory: File) {
            GSLogger.showLog("delrecu", fileOrDirectory.absolutePath)
            if (fileOrDirectory.isDirectory)
                for (child in fileOrDirectory.listFiles())
                    deleteRecursive(child)
            fileOrDirectory.delete()
        }

        // delete recursively the .zip files
        fun deleteRecursiveZip(fileOrDirectory: File) {
            GSLogger.showLog("delrecuL", fileOrDirectory.absolutePath)
            if (fileOrDirectory.isDirectory)
                for (child in fileOrDirectory.listFiles())
                    deleteRecursiveZip(child)
            if (fileOrDirectory.name.endsWith(".zip"))
                fileOrDirectory.delete()
        }

        /**
         * Removes the ".lck" lock files that FileHandler creates beside its output; folders and
         * other files stay.
         */
        fun deleteRecursiveLock(fileOrDirectory: File) {
            GSLogger.showLog("delrecuL", fileOrDirectory.absolutePath)
            if (fileOrDirectory.isDirectory)
                for (child in fileOrDirectory.listFiles())
                    deleteRecursiveLock(child)
            if (fileOrDirectory.name.endsWith(".lck"))
                fileOrDirectory.delete()
        }



    }



}
