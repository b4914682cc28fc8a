/*
 * Turns telephony call-state callbacks into call-status codes and log entries for a
 * driving-distraction record. onCallStateChanged compares each new state with the previous one,
 * kept in the shared UtilConstants.recentState. It sorts each transition into answered incoming,
 * started outgoing, missed or ended, and stores the result through
 * UtilConstants.setIncomingCallStatus. The audio route comes from the "BluetoothConnected"
 * preference, read through PreferencesManager, and from the AudioManager wired-headset flag.
 * Answered incoming calls go through setCallStatusByCheckingConnection, which also plays an alert
 * tone when no Bluetooth route applies.
 */
package com.tcs.mobility.gosafe.utilities.newutils

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.gsbuildsettings.R
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

class PhoneStateListening(mcontext: Context) : PhoneStateListener() {

    /**
     * The codes 1 to 6 declared here are the only values this class passes to
     * UtilConstants.setIncomingCallStatus, and they differ by how the call is heard.
     */
    private val CALL_ANSWERED = 1

    private var context = mcontext

    private val CALL_ENDED = 2

    private val CALL_ATTENDED_IN_BLUETOOTH_HEADSET_MODE = 3

    private val CALL_ATTENDED_IN_HEADSET_MODE = 4

    private val CALL_ATTENDED_IN_BLUETOOTH_WATCH_MODE = 5

    private val CALL_ATTENDED_IN_BLUETOOTH_CAR_MODE = 6

    /**
     * Set true on ringing and on an answered call, and false on a dialled one, so the idle branch
     * can tell which kind of call just ended.
     */
    private var isCallIncoming = false

    private var CALL_IDLE = 0

    override fun onCallStateChanged(status: Int, incomingNumber: String) {

        super.onCallStateChanged(status, incomingNumber)

        // A repeat of the last seen state is dropped before any work, so a transition that is
        // reported twice is logged and stored only once.
        if (UtilConstants.recentState == status) {

            return

        }



        when (status) {

            TelephonyManager.CALL_STATE_RINGING ->

                isCallIncoming = true

            // Whether off-hook is incoming or outgoing rests only on the previous state: after
            // ringing it is an answer, and after anything else it is a dialled call.
            TelephonyManager.CALL_STATE_OFFHOOK ->

                if (UtilConstants.recentState == TelephonyManager.CALL_STATE_RINGING) {

                    // An incoming call was answered
                    isCallIncoming = true

                    val Audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

                    // speed converted from m/s to mph
                    if (UtilConstants.currentGpsSpeed * 2.2369 > 5){

                        // Worked example: 3 m/s gives 3 × 2.2369 ≈ 6.7 mph, which is above 5, so
                        // the status is set. At 2 m/s (≈4.5 mph) the answer sets no status and
                        // plays no alert.
                        setCallStatusByCheckingConnection(context, Audio)

                    }



                } else {

                    // An outgoing call was started
                    isCallIncoming = false

                    val Audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

                    // Any stored value other than "0" that is not blank counts as a Bluetooth
                    // route. A non-blank value matching none of HEADSET, WATCH or CAR_AUDIO sets
                    // no status and writes no log.
                    if (PreferencesManager.newInstance(context).getStringValue("BluetoothConnected")!="0"
                            && PreferencesManager.newInstance(context).getStringValue("BluetoothConnected").trim { it <= ' ' }.isNotEmpty()) {



                        if (PreferencesManager(context).getStringValue("BluetoothConnected").equals("HEADSET", ignoreCase = true)) {

                            val outgoingCall = LogConstants.DISTRACTION_INCOMIN_CALL_TAG_BLUETOOTH + UtilConstants.currentGpsSpeed

                            GSLogger.savePseudoLog("CallReceiver", "outGoingCallInitiated", outgoingCall, true)

                            UtilConstants.setIncomingCallStatus(CALL_ATTENDED_IN_BLUETOOTH_HEADSET_MODE)

                        } else if (PreferencesManager(context).getStringValue("BluetoothConnected").equals("WATCH", ignoreCase = true)) {

                            val outgoingCall = LogConstants.DISTRACTION_INCOMIN_CALL_TAG_BLUETOOTH_WATCH + UtilConstants.currentGpsSpeed

                            GSLogger.savePseudoLog("CallReceiver", "outGoingCallInitiated", outgoingCall, true)

                            UtilConstants.setIncomingCallStatus(CALL_ATTENDED_IN_BLUETOOTH_WATCH_MODE)

                        } else if (PreferencesManager(context).getStringValue("BluetoothConnected").equals("CAR_AUDIO", ignoreCase = true)) {

                            val outgoingCall = LogConstants.DISTRACTION_INCOMIN_CALL_TAG_BLUETOOTH_CAR_AUDIO + UtilConstants.currentGpsSpeed

                            GSLogger.savePseudoLog("CallReceiver", "outGoingCallInitiated", outgoingCall, true)

                            UtilConstants.setIncomingCallStatus(CALL_ATTENDED_IN_BLUETOOTH_CAR_MODE)

                        }

                    } else {

                        // The log entry is written before the wired check, so wired and handset
                        // outgoing calls share this one entry.
                        val outgoingCall = LogConstants.DISTRACTION_OUTGOING_CALL_TAG_BLUETOOTH + UtilConstants.currentGpsSpeed

                        GSLogger.savePseudoLog("CallReceiver", "outGoingCallInitiated", outgoingCall, true)

                        if (Audio.isWiredHeadsetOn) {

                            UtilConstants.setIncomingCallStatus(CALL_ATTENDED_IN_HEADSET_MODE)

                        } else {

                            UtilConstants.setIncomingCallStatus(CALL_ANSWERED)

                        }

                    }

                }

            // Idle straight after ringing is a call that rang unanswered; only a log entry is
            // written, and the status code keeps its earlier value.
            TelephonyManager.CALL_STATE_IDLE ->

                if (UtilConstants.recentState == TelephonyManager.CALL_STATE_RINGING) {

                    GSLogger.savePseudoLog("CallReceiver", "missedcall", "" + UtilConstants.currentGpsSpeed, true)

                } else {

                    // Incoming and outgoing ends both store CALL_ENDED; only an outgoing end also
                    // writes a log entry here.
                    if (isCallIncoming) {

                        UtilConstants.setIncomingCallStatus(CALL_ENDED)

                    } else {

                        GSLogger.savePseudoLog("CallReceiver", "outgoingCallStopped", "" + UtilConstants.currentGpsSpeed, true)

                        UtilConstants.setIncomingCallStatus(CALL_ENDED)

                    }

                }

        }



        // This is updated after the when so that every branch above compares against the previous
        // state. Setting it earlier would make the ringing checks never match.
        UtilConstants.recentState = status

    }



    /**
     * Chooses the status for an answered incoming call. Unlike the outgoing path, a plugged-in
     * wired headset overrides any stored Bluetooth value and sends control to the else branch.
     */
    private fun setCallStatusByCheckingConnection(ctx: Context, audioManager: AudioManager) {

        if (PreferencesManager(ctx).getStringValue("BluetoothConnected")!="0"
                && PreferencesManager(ctx).getStringValue("BluetoothConnected").trim { it <= ' ' }.isNotEmpty()
                && !audioManager.isWiredHeadsetOn) {

            if (PreferencesManager(ctx).getStringValue("BluetoothConnected").equals("HEADSET", ignoreCase = true)) {

                val outgoingCall = LogConstants.DISTRACTION_INCOMIN_CALL_TAG_BLUETOOTH + UtilConstants.currentGpsSpeed

                GSLogger.savePseudoLog("CallReceiver", "incomingCallIsAnswered", outgoingCall, true)

                UtilConstants.setIncomingCallStatus(CALL_ATTENDED_IN_BLUETOOTH_HEADSET_MODE)

            } else if (PreferencesManager(ctx).getStringValue("BluetoothConnected").equals("WATCH", ignoreCase = true)) {

                val outgoingCall = LogConstants.DISTRACTION_INCOMIN_CALL_TAG_BLUETOOTH_WATCH + UtilConstants.currentGpsSpeed

                GSLogger.savePseudoLog("CallReceiver", "incomingCallIsAnswered", outgoingCall, true)

                UtilConstants.setIncomingCallStatus(CALL_ATTENDED_IN_BLUETOOTH_WATCH_MODE)

            } else if (PreferencesManager(ctx).getStringValue("BluetoothConnected").equals("CAR_AUDIO", ignoreCase = true)) {

                val outgoingCall = LogConstants.DISTRACTION_INCOMIN_CALL_TAG_BLUETOOTH_CAR_AUDIO + UtilConstants.currentGpsSpeed

                GSLogger.savePseudoLog("CallReceiver", "incomingCallIsAnswered", outgoingCall, true)

                UtilConstants.setIncomingCallStatus(CALL_ATTENDED_IN_BLUETOOTH_CAR_MODE)

            }


        }else{

            if (audioManager.isWiredHeadsetOn) {

                UtilConstants.setIncomingCallStatus(CALL_ATTENDED_IN_HEADSET_MODE)

            } else {

                UtilConstants.setIncomingCallStatus(CALL_ANSWERED)

            }

            val outgoingCall = LogConstants.DISTRACTION_INCOMIN_CALL_TAG + UtilConstants.currentGpsSpeed

            GSLogger.savePseudoLog("CallReceiver", "incomingCallIsAnswered", outgoingCall, true)



            // The alert is built as an android.resource URI to the app's raw tone. It plays for
            // every answer outside the Bluetooth branch, wired headset included.
            val mediaPlayeruri = Uri.parse("android.resource://" + context.packageName + "/" + R.raw.distraction_call_alert)



            VoiceAlertUtils.playTheUri(context,mediaPlayeruri)



        }



    }



}
