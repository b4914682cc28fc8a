/*
 * Holds the configuration id nested in a login response.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.registrationservice.kotlin

class ConfigDetailsDTO {


    /**
     * Nullable, so it stays null when the key is absent.
     */
    var configId: Int? = null
}
