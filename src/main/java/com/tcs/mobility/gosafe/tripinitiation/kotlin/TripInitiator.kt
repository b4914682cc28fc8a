/*
 * Detects the start of a vehicle trip on Android and reports it to a TripInitiationListener. The
 * trigger depends on the trip mode: a Bluetooth device connection, a geofence exit, an OBD plugin
 * engine, or motion followed by GPS speed. After config, startInitiation stores the mode, listener
 * and device or fence lists, then calls takeControl, which tears down whatever the previous
 * currentIgnitionState registered before it registers the new sources. Geofence exits and detected
 * vehicle movement hand over to GPS tracking, where a run of fast fixes fires onIgnition and
 * one-shot AlarmManager alarms cover slow or stalled cases. The alarm flags, currentIgnitionState
 * and currentLocation are shared by the listeners, the alarm receivers and the register and
 * unregister methods.
 */
package com.tcs.mobility.gosafe.tripinitiation.kotlin

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.Build

import com.tcs.mobility.gosafe.ar.kotlin.MotionDetectionListener
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.plugin.kotlin.AbstractPluginEngine
import com.tcs.mobility.gosafe.plugin.obd.commands.kotlin.OBDCommand
import com.tcs.mobility.gosafe.plugin.obd.kotlin.OBDDeviceConfig
import com.tcs.mobility.gosafe.plugin.obd.kotlin.OBDEngine
import com.tcs.mobility.gosafe.plugin.obd.kotlin.PluginEngineFactory
import com.tcs.mobility.gosafe.tripinitiation.bluetooth.kotlin.BluetoothClient
import com.tcs.mobility.gosafe.tripinitiation.bluetooth.kotlin.BluetoothInterface
import com.tcs.mobility.gosafe.tripinitiation.datamodel.kotlin.BTDevice
import com.tcs.mobility.gosafe.tripinitiation.datamodel.kotlin.OBDDeviceParams
import com.tcs.mobility.gosafe.tripinitiation.datamodel.kotlin.TIBluetoothBean
import com.tcs.mobility.gosafe.tripinitiation.datamodel.kotlin.TIGeofenceBean
import com.tcs.mobility.gosafe.tripinitiation.datamodel.kotlin.TIModeInfo
import com.tcs.mobility.gosafe.tripinitiation.geofence.kotlin.TripGeofenceHandler
import com.tcs.mobility.gosafe.tripinitiation.geofence.kotlin.TripGeofenceInterface
import com.tcs.mobility.gosafe.tripinitiation.interfaces.kotlin.LocationUpdateListener
import com.tcs.mobility.gosafe.tripinitiation.interfaces.kotlin.TripInitiationListener
import com.tcs.mobility.gosafe.tripinitiation.utils.kotlin.TIBuildSettings
import com.tcs.mobility.gosafe.tripinitiation.utils.kotlin.TIConfig
import com.tcs.mobility.gosafe.tripinitiation.utils.kotlin.TIConstants
import com.tcs.mobility.gosafe.drivingengine.location.kotlin.DELocationManager
import com.tcs.mobility.gosafe.tripinitiation.utils.kotlin.TIUtils
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil

/**
 * A class for implementing trip start
 */
class TripInitiator(c:Context)
{

    /**
     * Each alarm pairs its own request code with its own action string, and the set and cancel
     * methods rebuild the same pair so the PendingIntent they create matches the armed one.
     */
    companion object {
        private const val TAG = "TripInitiator";
        /**
         * Kept in the companion object, so it is a single value shared by every instance; it
         * starts as PARKING.
         */
        protected var tripState = TripState.PARKING;
        private const val FIVE_MILES_TI_MODE = 10005;
        private const val FIVE_MILES_INTERRUPT_MODE = 10020;
        private const val FIVE_MILES_I_MODE_ACTION = "com.tcs.mobility.gosafe.tripinitiation.fiveimode";
        private const val FIVE_MILES_TI_MODE_ACTION = "com.tcs.mobility.gosafe.tripinitiation.fivetimode";

        private const val RECONNECT_ARCLIENT = "com.tcs.mobility.gosafe.tripinitiation.reconnectarclient";
        private const val RECONNECT_ARCLIENT_MODE = 10025;
        /**
         * 3*60*1000 = 180000 ms, the three-minute window of GPS tracking that follows a vehicle
         * movement before the reconnect alarm stops it.
         */
        private const val RECONNECT_ARCLIENT_DURATION = 3*60*1000;

        val STATE_NONE = -1;
        val STATE_ALL_MOVEMENT_WAIT = 1;
        val STATE_GEOFENCING_WAIT = 2;
        val STATE_BLUETOOTH_WAIT = 3;
        val STATE_UNDER_LOCATION_CONTROL = 5;
        /**
         * STATE_AR_WAIT has the same value 1 as STATE_ALL_MOVEMENT_WAIT, so the teardown handles
         * both states in the same branch.
         */
        val STATE_AR_WAIT = STATE_ALL_MOVEMENT_WAIT
        val STATE_OBD_WAIT = 4
        val STATE_UNDER_GOSAFE_ENGINE = 6
        val STATE_DISABLED = 0

        /**
         * Preference file and keys written by the motion listener: whether the AR client last
         * reported as responding, and whether its not-responding notification flag has been set.
         */
        val ARCLIENT_SHARED_PREFERENCES_NAME = "com.tcs.mobility.gosafe.tripinitiation";
        val ARCLIENT_SHARED_PREFERENCES_KEY = "isARClientResponding";
        val ARCLIENT_NOTIFICATION_SHARED_PREFERENCES_KEY = "isARClientNotification";


    }

    enum class TripState {
        PARKING,
        DRIVING,
        STOPPING
    }

    /**
     * Set by setAlarm and cleared by cancelAlarm. The location listener checks them so that an
     * alarm which is already armed is not armed again and its deadline is not pushed back.
     */
    private var isTiAlarmOn = false;
    private var isInterruptAlarmOn = false;

    private var isConfigured: Boolean = false;
    private var mContext: Context;
    private var locationManager: DELocationManager?=null;
    private var geofenceHandler: TripGeofenceHandler?=null;
    private var bluetoothDeviceList: List<TIBluetoothBean>?=null;
    private var geofenceList :List<TIGeofenceBean>?=null;
    private var obdDeviceList: List<OBDDeviceConfig>?=null;
    private var mBluetoothClient: BluetoothClient?=null;
    private var currentLocation: Location?=null;
    private var alarmReceiver: BroadcastReceiver?=null;
    private var alarm5Receiver: BroadcastReceiver?=null;
    private var alarmReceiverForReconnectingArClient: BroadcastReceiver?=null;
    private var obdEngine: OBDEngine?=null;
    /**
     * Carries the active trip mode and the parameters of the source that was identified; this same
     * object is handed to onIgnition.
     */
    internal var  tiModeInfo: TIModeInfo= TIModeInfo();
    /**
     * Records which sources the last register call set up, so
     * unregisterUpdatesFromCurrentIgnitionState knows what to tear down; STATE_NONE means nothing
     * is registered.
     */
    protected var currentIgnitionState: Int = STATE_NONE

    /**
     * Counts consecutive GPS fixes above SPEED_TO_DETECT_DRIVE_MODE_20; any slower fix resets it
     * to zero.
     */
    private var gpsSpeedUpdateCountAboveThreshold: Int = 0;


    private var tripInitiationListener: TripInitiationListener? = null;

    /**
     * Starts in TIAllMode with a location manager ready. unRegisterLocationUpdates later drops the
     * manager and registerForLocationUpdates builds a new one.
     */
    init {
        mContext =c
        tiModeInfo.setTripMode(TIModeInfo.TITripMode.TIAllMode)
        locationManager = DELocationManager(mContext)
    }

    /**
     * Callbacks from the OBD engine; only onTripStarted and onDeviceDisconnected change any state,
     * while the others log and show toasts.
     */
    private val pluginListener = object:AbstractPluginEngine.PluginListener
    {
        override fun onTripStarted(deviceConfig: OBDDeviceConfig)
        {
            showLog("OBD Pulgin Listener Trip Start Called!!!")

            // Ignition is reported only when a listener is set, GPS is enabled and the mode is
            // still TIVehicleODB, so an OBD start seen under any other mode is dropped.
            if(tripInitiationListener!=null && TIUtils.isGPSEnabled(mContext)){
                if (tiModeInfo.tripMode == TIModeInfo.TITripMode.TIVehicleODB) {
                    val param: OBDDeviceParams = OBDDeviceParams()
                    param.setObDDeviceParams(deviceConfig)
                    tiModeInfo.setTiParams(param)
                    showLog(msg="IgnitionListenre Trip Start Callback Fired")
                    // currentLocation is null until a GPS fix arrives, so a blank Location is
                    // passed in its place.
                    tripInitiationListener!!.onIgnition(tiModeInfo, currentLocation ?: Location(""))
                }
            }
        }

        override fun onTripEnded()
        {
            showLog("Plugin Callback onTripEnded Fired")

        }

        override fun onLocationUpdate(command: OBDCommand)
        {
            showLog("Plugin Callback onLocationUpdate Fired")

            GSLogger.showToast(mContext, "Trip Initiator onLocation Update!!!!!!")

        }

        override fun onDeviceDisconnected()
        {
            // registerForOBDUpdates requests an engine from the factory again and resets
            // currentIgnitionState to STATE_OBD_WAIT.
            showLog("Plugin Callback onDeviceDisconnected Fired")
            GSLogger.showToast(mContext, "Trip Initiator onDevice Disconnected!!!!!!")


            //Re-register for OBD Updates
            registerForOBDUpdates()
        }

        override fun onDeviceConnected(deviceConfig: OBDDeviceConfig)
        {
            showLog("Plugin Callback onDeviceConnected Fired")
            GSLogger.showToast(mContext, "Trip Initiator onDevice  Connected!!!!!!")
        }

        override fun onNoDeviceFound()
        {
            showLog("Plugin Callback onNoDeviceFound Fired")
            GSLogger.showToast(mContext, "Trip Initiator onNoDeviceFound!!!!!!")
        }

    }

    /**
     * Converts metres per second to miles per hour: for example, 10 m/s gives 22.369 mph, and the
     * speed thresholds are compared against that value.
     */
    private fun convertMpsToMph(speed: Float): Float{
        return (speed*2.2369).toFloat()
    }

    /**
     * Fence callbacks, of which only an exit acts. Because registerForLocationUpdates sets
     * STATE_UNDER_LOCATION_CONTROL, the next teardown goes through the location branch rather than
     * the geofence one.
     */
    private val fenceListener  = object : TripGeofenceInterface  {
        override fun onExit(){
            GSLogger.showToast(mContext, "Geo Fence Mode triggered")
            GSLogger.savePseudoLog(className = TAG, methodName = "fenceListener", message = "Geo Fence Mode triggered", isTripData = false)
            // A fence exit unregisters the fences and hands over to location tracking.
            unRegisterForGeoFenceUpdates()
            registerForLocationUpdates()
        }
        override fun onEntry(){

        }

    }

    /**
     * Bluetooth callbacks. A connection records the device address in tiModeInfo but does not
     * report ignition by itself; a disconnection reports an interrupt only in TIBluetoothMode.
     */
    private val deviceListener = object : BluetoothInterface{
        override fun onDeviceDisconnected( deviceAddress: String ){
            GSLogger.showLog(TAG, "Device Disconnected!!")
            if(tripInitiationListener!=null && tiModeInfo.tripMode==TIModeInfo.TITripMode.TIBluetoothMode) {
                GSLogger.showLog(TAG, "onDeviceDisconnected Callback Fired,Trip Interrupted!!")
                tripInitiationListener!!.onInterrupt(TIConstants.TerminationType.BLUETOOTH_OFF)
                GSLogger.savePseudoLog(className = "TripInitiator",methodName = "deviceListener",message = "TerminationType.BLUETOOTH_OFF", isTripData = false)
            }
        }
        override fun onDeviceConnected(deviceAddress: String){
            val param: BTDevice = BTDevice()
            param.bluetoothDeviceAddress = deviceAddress
            tiModeInfo.setTiParams(param)


            GSLogger.savePseudoLog(className = "TripInitiator",methodName = "deviceListener",message = "Bluetooth connection identified", isTripData = false)
            GSLogger.showToast(mContext, "Bluetooth connection identified")
        }
    }


    /**
     * Activity callbacks. A vehicle movement starts GPS tracking and the three-minute reconnect
     * alarm, and every callback records in shared preferences whether the client is responding.
     */
    private val  motionDetectionListener = object: MotionDetectionListener
    {
        private var onSimpleMovementCount = 0

        override fun onVehicleMovementDetected()
        {
            GSLogger.showToast(mContext, "onVehicleMovementDetected")
            GSLogger.savePseudoLog(className = "TripInitiator",methodName = "motionDetectionListener",message = "Vehicle Movement Detected.", isTripData = false)
            //Register for location updates
            registerForLocationUpdates()
            // AlarmManager.set with an equal PendingIntent replaces the earlier alarm, so each new
            // vehicle movement restarts the three-minute window.
            setAlarmForReConncetingToArClient()
            onSimpleMovementCount=0
            updateARClientRespondingStatus(true)
        }

        override fun onSimpleMovementDetected()
        {

            GSLogger.showLog("onSimpleMovementDetected")
            GSLogger.savePseudoLog(className = "TripInitiator",methodName = "motionDetectionListener",message = "onSimpleMovementDetected.", isTripData = false)

            // With mock location updates allowed, the second simple movement is promoted to a
            // vehicle movement, and onVehicleMovementDetected then resets the count to zero.
            onSimpleMovementCount++
            if(TIBuildSettings.MOCK_LOCATION_UPDATES_ALLOWED && onSimpleMovementCount > 1){
                onVehicleMovementDetected()
            }

            updateARClientRespondingStatus(isResponding = true)
        }

        override fun onNoUpdatesFromActivityClient()
        {
            updateARClientRespondingStatus(false)
        }

        // Writes the responding flag on every call. A not-responding report also sets the
        // notification flag if it is not already true, while a responding report clears a posted
        // notification through GSUtil; commit writes synchronously.
        private fun updateARClientRespondingStatus(isResponding: Boolean){

            val sharedPreferences = mContext.getSharedPreferences(ARCLIENT_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            val editor = sharedPreferences.edit();
            if (!isResponding) {
                if (!sharedPreferences.getBoolean(ARCLIENT_NOTIFICATION_SHARED_PREFERENCES_KEY, false)) { // remember that the AR client stopped responding
                    editor.putBoolean(ARCLIENT_NOTIFICATION_SHARED_PREFERENCES_KEY, true);
                }
            } else {
                GSUtil.clearNotification(mContext, 10)
            }
            editor.putBoolean(ARCLIENT_SHARED_PREFERENCES_KEY, isResponding);
            editor.commit();
        }
    }

    /**
     * Decides from GPS speed whether a trip has started. Each fix also arms the interrupt alarm if
     * it is not already armed and is stored as currentLocation.
     */
    private val locationUpdateListener = object : LocationUpdateListener {

        override fun onNewLocationReceived(location: Location)
        {

            // Publishes the raw speed, still in metres per second, through a shared UtilConstants
            // field before any conversion.
            UtilConstants.currentGpsSpeed = location.speed

            if( !isInterruptAlarmOn ) {
                // Armed on the first fix and then left alone. Only a trip start here,
                // stopInitiation or the reconnect receiver cancel it, so otherwise it fires five
                // minutes after tracking began.
                setAlarm(FIVE_MILES_INTERRUPT_MODE);
            }

            currentLocation = location;
            GSLogger.showLog(TAG, "GPS Lat, Long:" + location.latitude + "," + location.longitude);
            val speed: Float = convertMpsToMph(location.speed)
            if (speed > TIBuildSettings.SPEED_TO_DETECT_DRIVE_MODE_20) {
                 gpsSpeedUpdateCountAboveThreshold++
                GSLogger.savePseudoLog(className = TAG,methodName = "Location changed for trip detection ",message = "location : " + location.latitude.toString() + "," + location.longitude.toString()+" : " + location.accuracy.toString() , isTripData = false);
            } else {
                gpsSpeedUpdateCountAboveThreshold = 0
            }

            GSLogger.savePseudoLog(className = TAG,methodName = "onNewLocationReceived",message = "valid speed count : " + gpsSpeedUpdateCountAboveThreshold.toString()+" ("+speed+") "  , isTripData = false);

            // Example: with a minimum count of 2, three fixes in a row above the higher threshold
            // start the trip on the third, and a single slower fix in between restarts the count.
            if (gpsSpeedUpdateCountAboveThreshold > TIBuildSettings.MINIMUM_SPEED_ABOVE_THRESHOLD_COUNT_FOR_START_DETECT_TRIP) {
                // The count, both five-minute alarms, the reconnect alarm and GPS updates are all
                // stopped before onIgnition, so none of them can report again for this start.
                gpsSpeedUpdateCountAboveThreshold = 0
                cancelAlarm(FIVE_MILES_INTERRUPT_MODE)
                cancelAlarm(FIVE_MILES_TI_MODE)
                cancelAlarmForReConncetingToArClient()
                unRegisterLocationUpdates()

                if(tripInitiationListener!=null ) {
                    GSLogger.showLog(TAG, "IgnitionListener Callback Fired")
                    tripInitiationListener!!.onIgnition(tiModeInfo,location)
                }
            } else if(speed > TIBuildSettings.SPEED_TO_DETECT_DRIVE_MODE_5){
                // This arms the alarm only when it is not already set, so later fixes at this
                // speed do not move its five-minute deadline.
                if(!isTiAlarmOn){
                    setAlarm(FIVE_MILES_TI_MODE)
                }
            }
            else{
                // A fix at or below SPEED_TO_DETECT_DRIVE_MODE_5 disarms the ignition alarm, so it
                // fires only after five minutes with no such slow fix. A fast fix that has not yet
                // reached the count also reaches the middle branch whenever it exceeds
                // SPEED_TO_DETECT_DRIVE_MODE_5.
                cancelAlarm(FIVE_MILES_TI_MODE)

            }
        }
    }

    /**
     * Use this method to configure TI
     */
    fun config(tiConfig: TIConfig) {
        // Passes the settings to TIBuildSettings, whose thresholds the location listener reads;
        // startInitiation refuses to run until this has been called.
        TIBuildSettings.config(tiConfig)
        isConfigured = true
    }


    /**
     * Entry point to TI
     */
    fun startInitiation(tripMode:TIModeInfo.TITripMode?,
                        tripInitiationListener: TripInitiationListener?,
                        bluetoothDeviceList: List<TIBluetoothBean>?,
                        geofenceList: List<TIGeofenceBean>?,
                        obdDeviceList: List<OBDDeviceConfig>?)
    {

        // stopInitiation clears isConfigured, so config must be called again before each restart.
        if(!isConfigured){
            throw IllegalArgumentException("Trip Initiator Needs to be configured before starting!!!")
        }

        this.tripInitiationListener = tripInitiationListener;
        // A null tripMode throws here. The lists are stored as given and the chosen mode
        // dereferences its own list later: Bluetooth and all-movement modes need a non-null
        // Bluetooth list, and location mode needs a non-null geofence list, while a null OBD list
        // only shows a toast.
        tiModeInfo.setTripMode(tripMode!!);
        (this).bluetoothDeviceList = bluetoothDeviceList;
        (this).geofenceList = geofenceList;
        (this).obdDeviceList = obdDeviceList;

        // takeControl first tears down the sources of the previous state, so calling
        // startInitiation again switches mode without leaving old registrations behind.
        takeControl();
    }



    /**
     * Use this method to unregister from trip initiation
     */
    fun stopInitiation() {
        // Tears down the sources of the current state, cancels all three alarms and drops the
        // configuration flag.
        unregisterUpdatesFromCurrentIgnitionState()
        cancelAlarm(FIVE_MILES_TI_MODE)
        cancelAlarm(FIVE_MILES_INTERRUPT_MODE)
        cancelAlarmForReConncetingToArClient()
        isConfigured = false
    }

    /**
     * This method check for mode selected and takes control
     */
    private fun takeControl() {
        showLog("IgnitionController taking Control")
        unregisterUpdatesFromCurrentIgnitionState();
        showLog("Checking Mode Of Ignition")
        when (tiModeInfo.tripMode) {
            TIModeInfo.TITripMode.TIAllMode ->
            {
                GSLogger.savePseudoLog(className = "TripInitiator",methodName = "takeControl",message = "Trip Intiator Mode : ALL_MOVEMENT_MODE", isTripData = false);
                showLog("ALL_MOVEMENT Mode")
                registerForAllMovements()
                registerForBluetoothUpdates()
                registerForLocationUpdates()

            }
            TIModeInfo.TITripMode.TIBluetoothMode ->
            {
                GSLogger.savePseudoLog(className = "TripInitiator",methodName = "takeControl",message = "Trip Intiator Mode : BLUETOOTH_MODE", isTripData = false);
                registerForBluetoothUpdates()
            }

            TIModeInfo.TITripMode.TILocationMode ->
            {
                GSLogger.savePseudoLog(className = "TripInitiator",methodName = "takeControl",message = "Trip Intiator Mode : LOCATION_MODE", isTripData = false);
                registerForGeoFenceUpdates()

            }
            TIModeInfo.TITripMode.TIVehicleODB ->
            {
                registerForOBDUpdates()
            }

            else ->
            {
                // Any other mode registers nothing, and currentIgnitionState stays STATE_NONE
                // after the teardown.
                GSLogger.savePseudoLog(className = "TripInitiator",methodName = "takeControl",message = "Trip Intiator Mode : DEFAULT", isTripData = false);

            }

        }

    }

    private fun showLog(msg: String ) {
        GSLogger.showLog( TAG + " >> " + msg );

    }

    /**
     * Every state set by a register method has its own branch that removes its sources and resets
     * the state to STATE_NONE; STATE_NONE itself falls through to the last branch and only logs.
     * For example, state 1 removes Bluetooth and geofence updates.
     */
    private fun unregisterUpdatesFromCurrentIgnitionState()
    {
        // depending on the state we need to unregister from various services at the appropriate time
        val currentState = this.currentIgnitionState;
        // This branch also handles STATE_ALL_MOVEMENT_WAIT, since both constants are 1.
        if (currentState == STATE_AR_WAIT)
        {
            GSLogger.savePseudoLog(className = "TripInitiator",methodName = "unregisterUpdatesFromCurrentIgnitionState",message = "Current IgnitionState : STATE_AR_WAIT", isTripData = false);
            GSLogger.showLog("STATE_AR_WAIT" )
            unRegisterForBluetoothUpdates();
            unRegisterForGeoFenceUpdates();
            this.currentIgnitionState =STATE_NONE
        }
        else if (currentState == STATE_BLUETOOTH_WAIT)
        {

            GSLogger.savePseudoLog(className = "TripInitiator",methodName = "unregisterUpdatesFromCurrentIgnitionState",message = "Current IgnitionState : STATE_BLUETOOTH_WAIT", isTripData = false);
            GSLogger.showLog("STATE_BLUETOOTH_WAIT")
            unRegisterForBluetoothUpdates();
            this.currentIgnitionState = STATE_NONE

        }
        else if(currentState == STATE_GEOFENCING_WAIT){

            GSLogger.savePseudoLog(className = "TripInitiator",methodName = "unregisterUpdatesFromCurrentIgnitionState",message = "Current IgnitionState : STATE_GEOFENCING_WAIT"  , isTripData = false);
            GSLogger.showLog("STATE_GEOFENCING_WAIT")
            unRegisterForGeoFenceUpdates();
            this.currentIgnitionState = STATE_NONE

        }

        else if (currentState == STATE_UNDER_LOCATION_CONTROL)
        {
            // Location control tears down GPS, Bluetooth and OBD updates before ending in STATE_NONE.
            GSLogger.savePseudoLog(className = "TripInitiator",methodName = "unregisterUpdatesFromCurrentIgnitionState",message = "Current IgnitionState : STATE_UNDER_LOCATION_CONTROL" , isTripData = false);
            GSLogger.showLog("STATE_UNDER_LOCATION_CONTROL" )
            unRegisterLocationUpdates()
            unRegisterForBluetoothUpdates()
            this.currentIgnitionState = STATE_NONE


            GSLogger.savePseudoLog(className = "TripInitiator",methodName = "unregisterUpdatesFromCurrentIgnitionState",message = "Current IgnitionState : STATE_OBD_WAIT", isTripData = false);
            GSLogger.showLog("STATE_OBD_WAIT" )
            unregisterFromOBDUpdates()
            this.currentIgnitionState = STATE_NONE

            GSLogger.savePseudoLog(className = "TripInitiator",methodName = "unregisterUpdatesFromCurrentIgnitionState",message = "Current IgnitionState : STATE_ALL_MOVEMENT", isTripData = false);

            GSLogger.showLog("default(STATE_ALL_MOVEMENT) :" + this.currentIgnitionState )
        }
        else if (currentState == STATE_OBD_WAIT)
        {
            // Releasing the engine here also clears obdEngine, so a repeated teardown does nothing
            // further.
            GSLogger.savePseudoLog(className = "TripInitiator",methodName = "unregisterUpdatesFromCurrentIgnitionState",message = "Current IgnitionState : STATE_OBD_WAIT", isTripData = false);
            GSLogger.showLog("STATE_OBD_WAIT" )
            unregisterFromOBDUpdates()
            this.currentIgnitionState = STATE_NONE
            GSLogger.savePseudoLog(className = "TripInitiator",methodName = "unregisterUpdatesFromCurrentIgnitionState",message = "Current IgnitionState : STATE_ALL_MOVEMENT", isTripData = false);

            GSLogger.showLog("default(STATE_ALL_MOVEMENT) :" + this.currentIgnitionState )

        }
        else
        {
            GSLogger.savePseudoLog(className = "TripInitiator",methodName = "unregisterUpdatesFromCurrentIgnitionState",message = "Current IgnitionState : STATE_ALL_MOVEMENT"  , isTripData = false);

            GSLogger.showLog("default(STATE_ALL_MOVEMENT) :" + this.currentIgnitionState )
        }
    }

    /**
     * Method to register for all movement ignition module
     */
    private fun registerForAllMovements() {
        // Only records the state and shows a toast; this method registers no source itself.
        currentIgnitionState = STATE_ALL_MOVEMENT_WAIT
        GSLogger.showToast(mContext,"Register For All Movements Mode")
    }

    /**
     * Method to register for  geofencing ignition module
     */
    private fun registerForGeoFenceUpdates() {
        // The handler is created once and reused with fenceListener; geofenceList must be non-null
        // by the time this runs.
        currentIgnitionState = STATE_GEOFENCING_WAIT
        if (geofenceHandler == null) {
            geofenceHandler = TripGeofenceHandler(mContext, fenceListener)
        }
        geofenceHandler!!.requestGeofenceUpdates(geofenceList!!.toMutableList())
        GSLogger.showToast(mContext,"Register For Geofence Mode")
    }

    /**
     * Method to unregister for geofencing ignition module
     */
    private fun unRegisterForGeoFenceUpdates() {
        // Fences are removed by their ids, so every TIGeofenceBean must carry a non-null id;
        // nothing happens when there is no handler or the list is empty.
        if (geofenceHandler != null && !TIUtils.isListEmpty(geofenceList)) {
            val ids = ArrayList<String>();
            for (gf in geofenceList!!){
                ids.add(gf.id!!);
            }
            geofenceHandler!!.unRegisterGeoFenceLocations(ids);
        }
    }

    /**
     * Method to register for  bluetooth ignition module
     */
    private fun registerForBluetoothUpdates() {
        // The client is created once and reused, and each call passes the current device list
        // again before registering its receiver.
        currentIgnitionState = STATE_BLUETOOTH_WAIT
        if (mBluetoothClient == null) {
            mBluetoothClient = BluetoothClient(mContext, deviceListener)
        }
        mBluetoothClient!!.setBluetoothDevices(bluetoothDeviceList!!)
        mBluetoothClient!!.registerForBluetoothReceiver()
        GSLogger.showToast(mContext,"Register For Bluetooth Mode")
    }

    /**
     * Method to unregister for  bluetooth ignition module
     */
    private fun unRegisterForBluetoothUpdates() {
        // The client is kept after unregistering, so a later registration reuses it.
        if (mBluetoothClient != null) {
            mBluetoothClient!!.unRegisterForBluetoothReceiver();
        }
    }

    /**
     * Method to register for  OBD ignition module
     */
    private fun registerForOBDUpdates() {
        currentIgnitionState = STATE_OBD_WAIT
        showLog("Startinng OBD Ignition!!!")
        // A fresh engine is requested from the factory on every call, and it is kept so
        // unregisterFromOBDUpdates can release it.
        obdEngine = PluginEngineFactory.getInstance().getOBDEngine(mContext,true)
        if (obdDeviceList != null) {
            obdEngine!!.initiateTripDetection(obdDeviceList!!, pluginListener)
            GSLogger.showToast(mContext,"Register For OBD Mode")
        }
        else {
            GSLogger.showToast(mContext,"OBD List Empty!!")
        }
    }

    private fun unregisterFromOBDUpdates() {
        if (obdEngine != null) {
            showLog("Unregister from OBD Mode!!")
            obdEngine!!.unregisterOBDEngine()
            obdEngine = null
        }
    }

    /**
     * Method to register for location updates
     */
    private fun registerForLocationUpdates() {
        // Also called from the fence exit and vehicle movement callbacks, so GPS tracking can
        // start outside takeControl; setting the state makes the next teardown stop it.
        GSLogger.showLog( "Register For Location Updates")
        currentIgnitionState = STATE_UNDER_LOCATION_CONTROL
        if (locationManager == null) {
            locationManager = DELocationManager(mContext)
        }
        locationManager!!.startListeningToGpsUpdates(locationUpdateListener)
        GSLogger.savePseudoLog(className = "TripInitiator",methodName = "registerForLocationUpdates", message = "GPS Enabled Status : "+TIUtils.isGPSEnabled(mContext),isTripData = false)
    }

    /**
     * Method to unregister location updates
     */
    private fun unRegisterLocationUpdates() {
        // Dropping the manager means registerForLocationUpdates builds a new one the next time it
        // runs.
        if (locationManager != null) {
            locationManager!!.stopListeningToLocationUpdates()
            (this).locationManager = null
        }
    }

    /**
     * Both modes use a one-shot RTC_WAKEUP alarm of 300000 ms, five minutes, whose broadcast is
     * addressed to this package. The mode doubles as the PendingIntent request code, which keeps
     * the two alarms separate.
     */
    private fun setAlarm(mode: Int) {
        var action = ""
        var duration: Int = 0
        if (mode == FIVE_MILES_TI_MODE) {
            action = FIVE_MILES_TI_MODE_ACTION
            duration = 1000*60*5
            isTiAlarmOn =true;
        } else if ( mode ==FIVE_MILES_INTERRUPT_MODE) {
            action = FIVE_MILES_I_MODE_ACTION
            duration = 1000*60*5
            isInterruptAlarmOn = true
        }
        val mgr: AlarmManager = mContext.getSystemService(Context.ALARM_SERVICE)as AlarmManager;
        val intent =
                Intent(action).setPackage(mContext.packageName)
        GSLogger.showLog( TAG,  "Alarm for " + action + " registered")
        val pi = PendingIntent.getBroadcast(mContext, mode, intent, 0)
        mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + duration, pi)
    }

    /**
     * Rebuilds the intent with the same action, package and request code as setAlarm so the
     * PendingIntent matches and AlarmManager can cancel it; the flag is cleared even when no alarm
     * was armed.
     */
    private fun cancelAlarm(mode: Int) {
        var action = ""
        if (mode == FIVE_MILES_TI_MODE) {
            action = FIVE_MILES_TI_MODE_ACTION
            isTiAlarmOn =false;
        } else if ( mode ==FIVE_MILES_INTERRUPT_MODE) {
            action = FIVE_MILES_I_MODE_ACTION
            isInterruptAlarmOn = false
        }
        val mgr: AlarmManager = mContext.getSystemService(Context.ALARM_SERVICE)as AlarmManager;
        val intent =
                Intent(action).setPackage(mContext.packageName)
        GSLogger.showLog( TAG,  "Alarm for " + action + " cancelled")
        val pi = PendingIntent.getBroadcast(mContext, mode, intent, 0)
        mgr.cancel(pi)
    }



    /**
     * Creates and registers the interrupt alarm receiver once, and later calls do nothing. When
     * the interrupt broadcast arrives it reports SPEED_BELOW_MINIMUM_FOR_20_MIN and stops the
     * reconnect alarm, so tripInitiationListener must be set by then.
     */
    fun register20AlarmReceiver()
    {
        if (alarmReceiver == null)
        {
            GSLogger.showLog( "AlarmReceiver registered")
            alarmReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    tripInitiationListener!!.onInterrupt(TIConstants.TerminationType.SPEED_BELOW_MINIMUM_FOR_20_MIN);
                    GSLogger.showLog( "Speed Below Minimum : " + intent.action!!)
                    cancelAlarmForReConncetingToArClient();
                }
            }

            var intentFilter = IntentFilter();
            intentFilter.addAction(FIVE_MILES_I_MODE_ACTION)
            registerAppReceiver(alarmReceiver, intentFilter);

        }

    }
    /**
     * Registers alarm receiver
     */
    fun register5AlarmReceiver() {
        // Registered once, for the five-minute ignition alarm. It reports ignition with
        // currentLocation, which the location listener stores before it can arm this alarm.
        if (alarm5Receiver == null) {
            GSLogger.showLog( "AlarmReceiver registered")
            alarm5Receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    tripInitiationListener!!.onIgnition(tiModeInfo, currentLocation!!)
                    GSLogger.showLog( "% miles alarm triggered : " + intent.action!!)
                    cancelAlarmForReConncetingToArClient()

                }
            }

            var intentFilter = IntentFilter();
            intentFilter.addAction(FIVE_MILES_TI_MODE_ACTION)
            registerAppReceiver(alarm5Receiver, intentFilter);

        }

    }
    private fun registerAppReceiver(receiver: BroadcastReceiver?, filter: IntentFilter) {
        // From Android 13 (API 33) a runtime receiver must declare whether it is exported; the
        // alarm intents here are addressed to this package, so the receivers are registered as not
        // exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            mContext.registerReceiver(receiver, filter)
        }
    }

    /**
     * Method to get the current TI mode
     */
    fun getCurrentTIMode(): TIModeInfo.TITripMode {
        // init sets TIAllMode before any start, so a mode is present from construction onward.
        return tiModeInfo.tripMode!!
    }

    /**
     * Registers the receiver before arming the alarm so the broadcast has a receiver to reach;
     * re-arming replaces the earlier alarm that uses the same PendingIntent.
     */
    private fun setAlarmForReConncetingToArClient()
    {
        registerAlarmForReConncetingToArClient();
        val action = RECONNECT_ARCLIENT;
        val duration :Int= RECONNECT_ARCLIENT_DURATION;
        val mgr: AlarmManager = mContext.getSystemService(Context.ALARM_SERVICE)as AlarmManager;
        val intent =
                Intent(action).setPackage(mContext.packageName)
        GSLogger.showLog( TAG,  "Alarm for " + action + " registered")
        val pi = PendingIntent.getBroadcast(mContext, RECONNECT_ARCLIENT_MODE, intent, 0);
        mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + duration, pi)
    }

    /**
     * Unregisters the receiver as well as cancelling the alarm, so the next
     * setAlarmForReConncetingToArClient call has to register it again, which it does.
     */
    private fun cancelAlarmForReConncetingToArClient() {
        unregisterAlarmForReConncetingToArClient();
        val action = RECONNECT_ARCLIENT;

        val mgr: AlarmManager = mContext.getSystemService(Context.ALARM_SERVICE)as AlarmManager;
        val intent =
                Intent(action).setPackage(mContext.packageName)
        GSLogger.showLog( TAG,  "Alarm for " + action + " cancelled")
        val pi = PendingIntent.getBroadcast(mContext, RECONNECT_ARCLIENT_MODE, intent, 0);
        mgr.cancel(pi)
    }

    private fun registerAlarmForReConncetingToArClient() {
        if (alarmReceiverForReconnectingArClient == null) {
            GSLogger.showLog( "AlarmForReConncetingToArClient registered")
            alarmReceiverForReconnectingArClient= object : BroadcastReceiver() {
                // When three minutes pass without a trip start, GPS tracking stops and both
                // five-minute alarms are cancelled, so this path reports neither onInterrupt nor
                // onIgnition, and currentIgnitionState is left unchanged. The cancel call also
                // unregisters this receiver from inside its own onReceive.
                override fun onReceive(context: Context, intent: Intent) {
                    unRegisterLocationUpdates();
                    cancelAlarmForReConncetingToArClient();
                    cancelAlarm(FIVE_MILES_TI_MODE)
                    cancelAlarm(FIVE_MILES_INTERRUPT_MODE)
                }
            }

            var intentFilter = IntentFilter();
            intentFilter.addAction(RECONNECT_ARCLIENT)
            registerAppReceiver(alarmReceiverForReconnectingArClient, intentFilter);

        }

    }

    private fun unregisterAlarmForReConncetingToArClient() {
        // Nulling the field lets registerAlarmForReConncetingToArClient create and register a new
        // receiver the next time it runs.
        if (alarmReceiverForReconnectingArClient != null) {
            GSLogger.showLog( "AlarmForReConncetingToArClient unregistered")
            mContext.unregisterReceiver(alarmReceiverForReconnectingArClient);
            alarmReceiverForReconnectingArClient = null;

        }

    }

}
