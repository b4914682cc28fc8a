/*
 * Holds the driver id, server endpoint, SSL host name and real-time notification flag, and turns
 * them into a BackEndConfig on demand. DefaultBackendConfigBean fills these fields in its init
 * block.
 */
package newframework.newdatamodel

import com.tcs.mobility.gosafe.framework.config.kotlin.BackEndConfig

/**
 * A class representing the BackEndConfig. Holds BackEnd configuration information.
 */
open class BackendConfigBean : BaseBean() {

    private val serialVersionUID = -2058891170165087976L

    var realTimeNotification: Boolean? = null
    private var driverId: String = ""
    private var serverEndPoint: String = ""
    private var SSLHostName: String = ""

    /**
     * Builds a fresh BackEndConfig on every call from the current endpoint, SSL host and
     * notification flag. The driver id is not carried into it.
     */
    fun getBackEndConfig(): BackEndConfig {
        val config = BackEndConfig()
        config.setServerEndPoint(this.serverEndPoint)
        config.setSSLHostName(this.SSLHostName)
        config.realTimeNotification = this.realTimeNotification
        return config
    }

    fun getDriverId(): String {
        return this.driverId
    }

    fun setDriverId(driverId: String) {
        this.driverId = driverId
    }

    fun getServerEndPoint(): String {
        return this.serverEndPoint
    }

    fun setServerEndPoint(serverEndPoint: String) {
        this.serverEndPoint = serverEndPoint
    }

    fun getSSLHostName(): String {
        return this.SSLHostName
    }

    fun setSSLHostName(sSLHostName: String) {
        this.SSLHostName = sSLHostName
    }

    /**
     * The SSL host name under its property form; reads and writes the same value as
     * getSSLHostName and setSSLHostName.
     */
    var sslHostName: String
        get() = this.SSLHostName
        set(value) {
            this.SSLHostName = value
        }
}
