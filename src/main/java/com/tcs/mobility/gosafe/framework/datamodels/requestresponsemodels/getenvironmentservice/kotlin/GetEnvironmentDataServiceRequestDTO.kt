/*
 * A request body extending BaseRequest with a key and value pair. key is also a public field,
 * while value is private and can only be reached through getValue and setValue.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getenvironmentservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class GetEnvironmentDataServiceRequestDTO : BaseRequest() {


    @JvmField var key: String? = null


    private var value: String? = null

    fun getKey(): String? {
        return key
    }

    fun setKey(key: String) {
        this.key = key
    }

    fun getValue(): String? {
        return value
    }

    fun setValue(value: String) {
        this.value = value
    }
}
