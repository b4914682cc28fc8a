/*
 * Holds one credential entry of a redemption, with a value, a label and a type, matching the JSON
 * shape in the comment below.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin

/**
 * _type : {
"credentialList" : [
{
"value" : "abced123",
"label" : "Coupon Code",
"type" : "Text"
}
]
}
 */

class CredentialList{
    private var value: String? = null

    private var label: String? = null

    private var type: String? = null

    fun getValue(): String? {
        return value
    }

    fun setValue(value: String) {
        this.value = value
    }

    fun getLabel(): String? {
        return label
    }

    fun setLabel(label: String) {
        this.label = label
    }

    fun getType(): String? {
        return type
    }

    fun setType(type: String) {
        this.type = type
    }

    /**
     * The debug text lists all three fields and shows null for any that has not been set.
     */
    override fun toString(): String {
        return "ClassPojo [value = $value, label = $label, type = $type]"
    }
}
