/*
 * Fills a BackendConfigBean with defaults chosen by FrameworkBuildSettings.GOSAFE_URL. It sets a
 * fixed QA endpoint and host when that value equals QA_URL, empty strings when it equals
 * MULTI_TENANCY, and keeps the inherited values otherwise. Real-time notification is always
 * switched off.
 */
package newframework.newdatamodel

import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings

/**
 * Subclass of {@link BackendConfigBean}
 */
class DefaultBackendConfigBean : BackendConfigBean() {
    private val serialVersionUID = 2442122979958683401L

    init {
        if (FrameworkBuildSettings.GOSAFE_URL == FrameworkBuildSettings.QA_URL) {
            setServerEndPoint("https://203.0.113.10:8443")
            setSSLHostName("203.0.113.10")
        } else if (FrameworkBuildSettings.GOSAFE_URL == FrameworkBuildSettings.MULTI_TENANCY) {
            setServerEndPoint("")
            setSSLHostName("")
        }
        realTimeNotification = false
    }
}
