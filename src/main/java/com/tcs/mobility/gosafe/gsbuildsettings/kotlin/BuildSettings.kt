package com.tcs.mobility.gosafe.gsbuildsettings.kotlin

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

class BuildSettings {
    companion object {
        // change this to true for developer build

        val DEVELOPER_BUILD = false

        // logger and log file data provider
        var LOG_FILES_ALLOWED = false
        val WRITE_TEST_LOG = false

        // change this to true for client build
        val CLIENT_BUILD = true

        // whether to backup for each end trip
        val BACKUP_REQUIRED = true

        // App Package Name
        var GOSAFE_PACKGE_NAME = GSLogger.GOSAFE_PACKGE_NAME

    }

    /**
     * Runs only when a BuildSettings instance is constructed; until then LOG_FILES_ALLOWED keeps
     * its companion value.
     */
    init {
        // Developer build is checked first, so it wins if both flags are true.
        if (DEVELOPER_BUILD) // do not change this line
        {
            LOG_FILES_ALLOWED = true
        }

        else if (CLIENT_BUILD) // do not change this line
        {
            LOG_FILES_ALLOWED = false
        }

    }

}
