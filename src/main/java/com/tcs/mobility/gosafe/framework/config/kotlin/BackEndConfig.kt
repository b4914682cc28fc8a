package com.tcs.mobility.gosafe.framework.config.kotlin

/**
 * Class to store the Back End config.
 *
 */
class BackEndConfig {
    /**
     * Null until setServerEndPoint is called, and getServerEndPoint returns null until then.
     */
    private var cServerEndPoint: String? = null

    /**
     * Null until set. The setter takes a non-null String, so once set it cannot be cleared back to
     * null.
     */
    private var cSSLHostName: String? = null

    /**
     * Sets the server end point.
     *
     * @param serverEndPoint the server end point
     */
    fun setServerEndPoint(serverEndPoint: String) {
        // Overwrites any earlier value with no validation.
        cServerEndPoint = serverEndPoint
    }

    /**
     * Gets the server end point.
     *
     * @return the server end point
     */
    fun getServerEndPoint(): String? {
        return cServerEndPoint
    }

    /**
     * Sets the SSL host name.
     *
     * @param cSSLHostName the SSL host name
     */
    fun setSSLHostName(cSSLHostName: String) {
        this.cSSLHostName = cSSLHostName
    }

    /**
     * Gets the SSL host name.
     *
     * @return the SSL host name
     */
    fun getSSLHostName(): String? {
        return cSSLHostName
    }

    /**
     * Get the value to whether use real time notification service
     *
     * @return
     */
    /**
     * Set the value to whether to use the real time notification service.
     *
     * @param realTimeNotification
     * the new real time notification
     */
    var realTimeNotification: Boolean? = null
}
