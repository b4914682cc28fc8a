/*
 * Base for engines that look for OBD devices, detect trips and collect data, reporting back
 * through PluginListener callbacks. Subclasses implement initiateTripDetection,
 * startDataCollection and stopDataCollection, read the commands registered through addCommand via
 * commandsList, and record progress with setCurrentState, which callers read through
 * getCurrentState.
 */
package com.tcs.mobility.gosafe.plugin.kotlin

import android.content.Context
import com.tcs.mobility.gosafe.plugin.obd.commands.kotlin.OBDCommand
import com.tcs.mobility.gosafe.plugin.obd.kotlin.OBDDeviceConfig
import java.util.concurrent.ArrayBlockingQueue

abstract class AbstractPluginEngine(_context: Context)
{
    /**
     * Stays null until a subclass first calls setCurrentState; no order of state transitions is
     * enforced here.
     */
    private var currentState: EngineState? = null
    protected var context: Context = _context
    /**
     * Holds at most 20 commands: put blocks and offer fails once the queue is full.
     */
    protected var receiverQue: ArrayBlockingQueue<OBDCommand> = ArrayBlockingQueue(20) // Bounded

    enum class EngineState {
        WAITING, CONNECTED, TRIP_IN_PROGRESS, TRIP_ENDED, DISABLED, TERMINATED
    }

    /**
     * A HashSet, so adding an equal command twice keeps one entry, and iteration order is not
     * defined.
     */
    private val commandsSet: MutableSet<OBDCommand>

    /**
     * Returns the same set typed as read-only, so later add, remove or clear calls show through
     * it.
     */
    protected val commandsList: Set<OBDCommand>
        get() = commandsSet

    init {
        this.commandsSet = HashSet()
    }

    fun addCommand(command: OBDCommand) {
        commandsSet.add(command)
    }

    fun removeCommand(command: OBDCommand) {
        commandsSet.remove(command)
    }

    fun clearCommandsList() {
        commandsSet.clear()
    }

    protected fun setCurrentState(state: EngineState) {
        currentState = state
    }

    fun getCurrentState(): EngineState? {
        return currentState
    }

    abstract fun initiateTripDetection(deviceList: List<OBDDeviceConfig>, tripStartListener: PluginListener): Boolean

    abstract fun startDataCollection(obdDevice: OBDDeviceConfig, listener: PluginListener)

    protected abstract fun stopDataCollection()


    interface PluginListener {

        fun onTripStarted(deviceConfig: OBDDeviceConfig)

        fun onTripEnded()

        fun onDeviceConnected(deviceConfig: OBDDeviceConfig)

        fun onDeviceDisconnected()

        fun onNoDeviceFound()

        fun onLocationUpdate(command: OBDCommand)

    }
}
