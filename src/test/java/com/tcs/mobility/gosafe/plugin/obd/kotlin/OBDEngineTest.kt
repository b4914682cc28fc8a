/*
 * Runs OBDEngine against an in-memory adapter. The engine writes commands to Adapter.output, which
 * queues the canned reply for each command on Adapter.input for the engine to read. The listener
 * puts speeds from onLocationUpdate into a queue and counts down a latch when a trip starts. Each
 * test waits on these with a five-second timeout. Data collection is stopped after every test.
 */
package com.tcs.mobility.gosafe.plugin.obd.kotlin

import com.tcs.mobility.gosafe.plugin.kotlin.AbstractPluginEngine
import com.tcs.mobility.gosafe.plugin.obd.commands.kotlin.OBDCommand
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Connects the engine to an ELM327-like adapter that answers each command with a canned reply,
 * and reads what the engine makes of the replies.
 */
@RunWith(RobolectricTestRunner::class)
class OBDEngineTest {

    private val engine = OBDEngine(RuntimeEnvironment.getApplication())
    private val device = OBDDeviceConfig().apply { obdName = "adapter" }
    private val speeds = LinkedBlockingQueue<Int>()
    private val tripStarted = CountDownLatch(1)

    private val listener = object : AbstractPluginEngine.PluginListener {
        override fun onTripStarted(deviceConfig: OBDDeviceConfig) = tripStarted.countDown()
        override fun onTripEnded() {}
        override fun onDeviceConnected(deviceConfig: OBDDeviceConfig) {}
        override fun onDeviceDisconnected() {}
        override fun onNoDeviceFound() {}
        override fun onLocationUpdate(command: OBDCommand) {
            speeds.put(command.numericValue)
        }
    }

    @After
    fun stop() = engine.stopDataCollection()

    @Test
    fun speedRepliesReachTheListenerInKmh() {
        val adapter = Adapter(mapOf("010D1" to "010D1\r41 0D 3C\r\r>"))
        engine.startDataCollection(device, listener)
        engine.onConnected(device, adapter.input, adapter.output)

        // Under the OBD-II standard, mode 01 PID 0D answers with one byte of speed in km/h, and
        // 0x3C is 60. poll returns null after 5 s, which fails the comparison.
        assertEquals(60, speeds.poll(5, TimeUnit.SECONDS))
    }

    @Test
    fun engineRevolutionsStartATrip() {
        // Two commands are answered: the protocol setting and an engine-revolutions request, whose
        // reply carries a nonzero value.
        val adapter = Adapter(mapOf("AT SP 0" to "AT SP 0\rOK\r\r>", "010C1" to "010C1\r41 0C 1A F8\r\r>"))
        engine.initiateTripDetection(listOf(device), listener)
        engine.onConnected(device, adapter.input, adapter.output)

        assertTrue(tripStarted.await(5, TimeUnit.SECONDS))
    }

    /**
     * Answers each command line written to [output] with its reply on [input].
     */
    private class Adapter(private val replies: Map<String, String>) {
        /**
         * Reply characters waiting to be read, one char code per entry.
         */
        private val pending = LinkedBlockingQueue<Int>()
        @Volatile private var closed = false

        val input = object : InputStream() {
            override fun read(): Int {
                // Polls in 50 ms steps so that close() is noticed. read never returns -1; once
                // closed it throws instead.
                while (!closed) {
                    pending.poll(50, TimeUnit.MILLISECONDS)?.let { return it }
                }
                throw IOException("closed")
            }

            override fun close() {
                closed = true
            }
        }

        val output = object : OutputStream() {
            private val line = StringBuilder()

            // line is shared state between calls, so writes are serialized.
            @Synchronized
            override fun write(b: Int) {
                line.append(b.toChar())
                // A command is complete only at CR LF. Its trimmed text must match a key exactly;
                // a command with no key gets no reply, and the engine's next read keeps waiting.
                if (line.endsWith("\r\n")) {
                    replies[line.trim().toString()]?.forEach { pending.put(it.code) }
                    line.setLength(0)
                }
            }
        }
    }
}
