/*
 * Describes one secondary driver by driver id, nickname and user id, on top of what
 * GenericResponse carries. Each field starts as null.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getsecondarydriversservice.kotlin

import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.GenericResponse

import java.io.Serializable

class SecondaryDriverBean : GenericResponse(), Serializable {
    var driverId: String? = null
    var nickName: String? = null
    var userId: String? = null
}
