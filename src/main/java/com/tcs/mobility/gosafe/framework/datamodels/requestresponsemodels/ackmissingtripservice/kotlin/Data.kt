/*
 * Nested acknowledge reply payload: one status string behind a getter and setter.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.ackmissingtripservice.kotlin

class Data {

    private var status: String? = null

    fun getStatus(): String? = status

    fun setStatus(status: String) {
        this.status = status
    }

}
