/*
 * Turns phone-state broadcasts into driving-distraction call records, but only while the vehicle
 * moves above 5 mph and the distraction-check preference is on. onReceive maps the telephony state
 * string to a small integer and passes it to onCallStatusChanged. That method compares it with the
 * previous state kept in UtilConstants.recentState to tell ringing, missed, answered, started and
 * ended calls apart. The result is written to UtilConstants.incomingCallStatus as one of the codes
 * below and logged through GSLogger. An answered incoming call also checks the stored Bluetooth
 * device type and the wired-headset state, and may play a pick-up sound.
 */
package com.tcs.mobility.gosafe.driverdistractions.kotlin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.telephony.TelephonyManager
import com.tcs.mobility.gosafe.R
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import com.tcs.mobility.gosafe.utilities.newutils.VoiceAlertUtils
import java.util.Date

open class PhoneCallChecker : BroadcastReceiver() {
    private var recentState: Int = 0
    private var callInitiateTime: Date? = null
    private var savedNmbr: String? = null
    /**
     * Set when the phone rings and cleared when an outgoing call goes off-hook, so the idle branch
     * can tell an ended incoming call from an ended outgoing one.
     */
    private var isCallIncoming: Boolean = false

    /**
     * Status codes stored in UtilConstants.incomingCallStatus; 1, 2 and 0 also serve as the
     * ringing, off-hook and idle states passed to onCallStatusChanged.
     */
    private val CALL_ANSWERED = 1
    private val CALL_ENDED = 2
    private val CALL_ATTENDED_IN_BLUETOOTH_HEADSET_MODE = 3
    private val CALL_ATTENDED_IN_HEADSET_MODE = 4
    private val CALL_ATTENDED_IN_BLUETOOTH_WATCH_MODE = 5
    private val CALL_ATTENDED_IN_BLUETOOTH_CAR_MODE = 6
    private var CALL_IDLE = 0

    override fun onReceive(context: Context, intent: Intent) {
        val currentGpsSpeed = UtilConstants.currentGpsSpeed
        // Converts the GPS speed from metres per second to miles per hour. For example, 2.5 m/s
        // gives 5.59 mph and passes the check, while 2.0 m/s gives 4.47 mph and the broadcast goes
        // to the idle-reset branch below.
        var speedValue = currentGpsSpeed * 2.2369
        if (speedValue > 5) {
            if (PreferencesManager.newInstance(context).getBooleanValue(LogConstants.ALLOWDISTRACTIONCHEKWHILETRIPRECORDING)) {
                val bundle = intent.extras

                // The broadcast must carry extras, because `!!` throws if there are none.
                val stateStr = bundle!!.getString(TelephonyManager.EXTRA_STATE)
                val offhookVal = TelephonyManager.EXTRA_STATE_OFFHOOK
                val idleVal = TelephonyManager.EXTRA_STATE_IDLE
                val ringingVal = TelephonyManager.EXTRA_STATE_RINGING
                // Phone state mapped to 2 (off-hook), 1 (ringing) or 0 (idle / unknown)
                val state = if (stateStr == offhookVal) {        //Call initiated in either way
                    CALL_ENDED
                } else if (stateStr == idleVal) {
                    CALL_IDLE
                } else if (stateStr == ringingVal) {
                    CALL_ANSWERED
                } else {
                    CALL_IDLE
                }

                val incomingNumberPre = "0011";
                this.onCallStatusChanged(incomingNumberPre, state, context)
            }

        } else if (intent.getStringExtra(TelephonyManager.EXTRA_STATE) == TelephonyManager.EXTRA_STATE_IDLE) {
            UtilConstants.recentState = CALL_IDLE
        }
    }

    /**
     * This is the main method that starts jumping around for getting
     * various information related to incoming and outgoing phone calls.
     * @param number
     * @param status
     * @param context
     */

    fun onCallStatusChanged(number: String?, status: Int, context: Context) {

        // A status equal to the one stored by the previous call is ignored, and nothing is
        // updated.
        if (UtilConstants.recentState == status)
            return                          //Repeated invokation

        when (status) {
            CALL_ANSWERED -> {             //Phone is ringing
                isCallIncoming = true;
            }
            CALL_IDLE -> {
                // Ringing (1) followed directly by idle (0) means the call was never picked up, so
                // it is logged as missed and incomingCallStatus is left as it was.
                if (UtilConstants.recentState == CALL_ANSWERED) {
                    GSLogger.savePseudoLog("CallReceiver", "missedcall", UtilConstants.currentGpsSpeed.toString(), true);
                } else if (isCallIncoming) {
                    UtilConstants.incomingCallStatus = CALL_ENDED
                } else {
                    GSLogger.savePseudoLog("CallReceiver", "outgoingCallStopped", "" + UtilConstants.currentGpsSpeed, true);
                    UtilConstants.incomingCallStatus = CALL_ENDED
                }
            }
            CALL_ENDED -> {
                // Off-hook without a ring just before it is handled as an outgoing call. Off-hook
                // straight after ringing is an incoming call being answered.
                if (UtilConstants.recentState != CALL_ANSWERED) {
                    isCallIncoming = false;
                    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    // The preference holds the connected Bluetooth device type, and "0" or a blank
                    // value means none. HEADSET, WATCH and CAR_AUDIO map to codes 3, 5 and 6; any
                    // other non-blank value logs nothing and leaves incomingCallStatus unchanged.
                    if (!PreferencesManager.newInstance(context).getStringValue("BluetoothConnected").equals("0", ignoreCase = true) && !PreferencesManager.newInstance(context).getStringValue("BluetoothConnected").trim { it <= ' ' }.isEmpty()) {
                        if (PreferencesManager(context).getStringValue("BluetoothConnected").equals("HEADSET", ignoreCase = true)) {
                            GSLogger.savePseudoLog("CallReceiver", "outGoingCallInitiated", LogConstants.DISTRACTION_INCOMIN_CALL_TAG_BLUETOOTH + UtilConstants.currentGpsSpeed, true);
                            UtilConstants.incomingCallStatus = CALL_ATTENDED_IN_BLUETOOTH_HEADSET_MODE
                        } else if (PreferencesManager(context).getStringValue("BluetoothConnected").equals("WATCH", ignoreCase = true)) {
                            GSLogger.savePseudoLog("CallReceiver", "outGoingCallInitiated", LogConstants.DISTRACTION_INCOMIN_CALL_TAG_BLUETOOTH_WATCH + UtilConstants.currentGpsSpeed, true);
                            UtilConstants.incomingCallStatus = CALL_ATTENDED_IN_BLUETOOTH_WATCH_MODE
                        } else if (PreferencesManager(context).getStringValue("BluetoothConnected").equals("CAR_AUDIO", ignoreCase = true)) {
                            GSLogger.savePseudoLog("CallReceiver", "outGoingCallInitiated", LogConstants.DISTRACTION_INCOMIN_CALL_TAG_BLUETOOTH_CAR_AUDIO + UtilConstants.currentGpsSpeed, true);
                            UtilConstants.incomingCallStatus = CALL_ATTENDED_IN_BLUETOOTH_CAR_MODE
                        }
                    } else {
                        GSLogger.savePseudoLog("CallReceiver", "outGoingCallInitiated", LogConstants.DISTRACTION_OUTGOING_CALL_TAG_BLUETOOTH + UtilConstants.currentGpsSpeed, true);
                        // Without Bluetooth, a wired headset gives code 4 and a handset call gives
                        // code 1.
                        if (audioManager.isWiredHeadsetOn()) {
                            UtilConstants.incomingCallStatus = CALL_ATTENDED_IN_HEADSET_MODE
                        } else {
                            UtilConstants.incomingCallStatus = CALL_ANSWERED
                        }
                    }

                } else {
                    isCallIncoming = true;

                    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    // Play the alert only while driving

                    if (UtilConstants.currentGpsSpeed * 2.2369 > 5) {
                        setCallStatusByCheckingConnection(context, audioManager)
                    }
                }

            }
        }
        // Stored last, so the next call's repeat check and transition branches compare against
        // this status.
        UtilConstants.recentState = status
    }

    /**
     * Sets the call status from the connected audio device and plays the
     * pick-up alert when no Bluetooth device is in use.
     */
    private fun setCallStatusByCheckingConnection(ctx: Context, audioManager: AudioManager) {
        // The Bluetooth branch runs only when a device type is stored and no wired headset is
        // plugged in. With a wired headset the else branch wins, even if a Bluetooth device is
        // recorded.
        if (!PreferencesManager(ctx).getStringValue("BluetoothConnected").equals("0", ignoreCase = true) &&
                !PreferencesManager(ctx).getStringValue("BluetoothConnected").trim { it <= ' ' }.isEmpty() && !audioManager.isWiredHeadsetOn) {
            if (PreferencesManager(ctx).getStringValue("BluetoothConnected").equals("HEADSET", ignoreCase = true)) {
                GSLogger.savePseudoLog("CallReceiver", "incomingCallIsAnswered", LogConstants.DISTRACTION_INCOMIN_CALL_TAG_BLUETOOTH + UtilConstants.currentGpsSpeed, true);
                UtilConstants.incomingCallStatus = CALL_ATTENDED_IN_BLUETOOTH_HEADSET_MODE
            } else if (PreferencesManager(ctx).getStringValue("BluetoothConnected").equals("WATCH", ignoreCase = true)) {
                GSLogger.savePseudoLog("CallReceiver", "incomingCallIsAnswered", LogConstants.DISTRACTION_INCOMIN_CALL_TAG_BLUETOOTH_WATCH + UtilConstants.currentGpsSpeed, true);
                UtilConstants.incomingCallStatus = CALL_ATTENDED_IN_BLUETOOTH_WATCH_MODE
            } else if (PreferencesManager(ctx).getStringValue("BluetoothConnected").equals("CAR_AUDIO", ignoreCase = true)) {
                GSLogger.savePseudoLog("CallReceiver", "incomingCallIsAnswered", LogConstants.DISTRACTION_INCOMIN_CALL_TAG_BLUETOOTH_CAR_AUDIO + UtilConstants.currentGpsSpeed, true);
                UtilConstants.incomingCallStatus = CALL_ATTENDED_IN_BLUETOOTH_CAR_MODE
            }


        } else {


            // A wired headset gives code 4 and a handset gives code 1, and in both cases the
            // pick-up sound is played.
            if (audioManager.isWiredHeadsetOn) {
                UtilConstants.incomingCallStatus = CALL_ATTENDED_IN_HEADSET_MODE
            } else {
                UtilConstants.incomingCallStatus = CALL_ANSWERED
            }
            GSLogger.savePseudoLog("CallReceiver", "incomingCallIsAnswered", LogConstants.DISTRACTION_INCOMIN_CALL_TAG + UtilConstants.currentGpsSpeed, true);
            // The android.resource URI addresses the raw sound by package name and resource id.
            val callPickupUri = Uri.parse("android.resource://" + ctx.packageName + "/" + R.raw.playpickupsound)
            VoiceAlertUtils.playTheUri(ctx, callPickupUri)
        }
    }

    /**
     * Empty default hooks on this open class, for subclasses to override.
     */
    protected open fun incomingCallInitiated(ctx: Context, number: String?, start: Date) {}

    protected open fun onCallMissed(ctx: Context, number: String?, start: Date?) {}

    protected open fun incomingCallIsAnswered(ctx: Context, number: String?, start: Date) {}

    protected open fun outGoingCallInitiated(ctx: Context, number: String?, start: Date) {}

    protected open fun incomingCallStoped(ctx: Context, number: String?, start: Date?, end: Date) {}

    protected open fun outgoingCallStopped(ctx: Context, number: String?, start: Date?, end: Date) {}
}
