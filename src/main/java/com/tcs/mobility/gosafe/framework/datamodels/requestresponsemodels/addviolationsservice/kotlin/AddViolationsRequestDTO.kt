/*
 * Sends a list of ViolationBean records on top of the BaseRequest fields.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addviolationsservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

import newframework.newdatamodel.ViolationBean

/**
 * model class for AddViolations request
 */
class AddViolationsRequestDTO : BaseRequest() {

    /**
     * list of ViolationBean
     */
    @JvmField var violations: List<ViolationBean>? = null

    fun getViolations(): List<ViolationBean>? = violations

    /**
     * Stores the caller's list itself, not a copy, so later edits to that list reach the request.
     */
    fun setViolations(violations: List<ViolationBean>) {
        this.violations = violations
    }
}
