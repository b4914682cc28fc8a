/*
 * Wraps a single OdoScanResult, which must be assigned before it is read.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

class OdoScanDto {
    lateinit var result: OdoScanResult
}
