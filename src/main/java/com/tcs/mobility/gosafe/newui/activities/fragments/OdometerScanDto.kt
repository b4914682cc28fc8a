/*
 * Declares one mutable result property typed as OdoScanResult, with custom accessors.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.OdoScanResult

class OdometerScanDto {
    var result: OdoScanResult
        get() = TODO()
        set(value) {}

}
