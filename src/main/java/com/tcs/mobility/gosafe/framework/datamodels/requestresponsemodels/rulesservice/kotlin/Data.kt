/*
 * Wraps the list of per-secondary-driver rule sets. The list is nullable and stays null until Gson
 * or setSecondaryDriverList fills it.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin

class Data {
    @JvmField var secondaryDriverList: List<SecondaryDriverRules>? = null

    fun getSecondaryDriverList(): List<SecondaryDriverRules>? {
        return secondaryDriverList
    }

    fun setSecondaryDriverList(secondaryDriverList: List<SecondaryDriverRules>) {
        this.secondaryDriverList = secondaryDriverList
    }
}
