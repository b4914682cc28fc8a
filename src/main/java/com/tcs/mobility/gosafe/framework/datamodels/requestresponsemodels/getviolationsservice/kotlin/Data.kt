/*
 * One entry of the violations response per secondary driver, pairing that driver's id with the
 * driver's groups of rule violations.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getviolationsservice.kotlin

class Data {

    @JvmField var secondaryDriverId: String? = null
    private var ruleViolations: List<SecondaryDriverViolationsDTO>? = null

    fun getruleViolations(): List<SecondaryDriverViolationsDTO>? = ruleViolations

    // Writes ruleViolations despite its name.
    fun setSecondaryDriverList(secondaryDriverList: List<SecondaryDriverViolationsDTO>) {
        ruleViolations = secondaryDriverList
    }

    fun getSecondaryDriverId(): String? = secondaryDriverId

    fun setSecondaryDriverId(secondaryDriverId: String) {
        this.secondaryDriverId = secondaryDriverId
    }

}
