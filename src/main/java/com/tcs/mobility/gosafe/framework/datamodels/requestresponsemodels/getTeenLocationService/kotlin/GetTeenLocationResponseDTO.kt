/*
 * Response listing one TeenLocationData per teen, on top of the ResponseModel fields.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getTeenLocationService.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.ResponseModel

class GetTeenLocationResponseDTO : ResponseModel(){
    /**
     * Reading this before it is filled throws UninitializedPropertyAccessException.
     */
    lateinit var teensLocation : java.util.ArrayList<TeenLocationData>
}
