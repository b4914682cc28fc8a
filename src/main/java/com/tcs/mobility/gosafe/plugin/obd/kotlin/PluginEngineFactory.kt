package com.tcs.mobility.gosafe.plugin.obd.kotlin

import android.content.Context

/**
 * This factory class maintains & provides instance of the OBD engine which can be used globally.
 * The instance creation done on the first request for the OBD engine.
 */
class PluginEngineFactory {
    companion object {
        private var instance:PluginEngineFactory? = null
        private var pluginEngine : OBDEngine? = null

        fun getInstance():PluginEngineFactory{
            if (instance == null)
                instance = PluginEngineFactory()

            return instance!!
        }
    }

    /**
     * This api returns OBD engine instance.
     * @param context current context used to create a OBD engine instance.
     * @param resetEngine condition for restarting or creating a new instance of OBD engine.
     */
    fun getOBDEngine(context: Context, resetEngine: Boolean) : OBDEngine{
        // The context is used only when an engine is created. Later calls get the existing engine
        // unless resetEngine is true.
        if (pluginEngine == null)
            pluginEngine = OBDEngine(context)
        else if(resetEngine){
            // The old engine's data collection is stopped before it is replaced, so it is not left
            // collecting alongside the new one.
            pluginEngine!!.stopDataCollection()
            pluginEngine = null
            pluginEngine = OBDEngine(context)
        }
        return pluginEngine as OBDEngine
    }
}
