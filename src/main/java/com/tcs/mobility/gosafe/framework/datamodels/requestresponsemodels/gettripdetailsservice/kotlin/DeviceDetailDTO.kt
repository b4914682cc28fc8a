/*
 * Carries device details as nullable strings: app version, model, OS and OS version.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.gettripdetailsservice.kotlin

class DeviceDetailDTO {
    @JvmField var appVersion: String? = null
    @JvmField var model: String? = null
    @JvmField var os: String? = null
    @JvmField var osVersion: String? = null

    fun getAppVersion(): String? {
        return appVersion
    }

    fun setAppVersion(appVersion: String) {
        this.appVersion = appVersion
    }

    fun getModel(): String? {
        return model
    }

    fun setModel(model: String) {
        this.model = model
    }

    fun getOs(): String? {
        return os
    }

    fun setOs(os: String) {
        this.os = os
    }

    fun getOsVersion(): String? {
        return osVersion
    }

    fun setOsVersion(osVersion: String) {
        this.osVersion = osVersion
    }
}
