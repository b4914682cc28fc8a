/*
 * Enumerates five service categories: ODOSCAN, ODOSCANAUTH, AUTH, PII and MIDDLEWARE.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums

enum class ServiceCategory {
    ODOSCAN,
    ODOSCANAUTH,
    AUTH,
    PII,
    MIDDLEWARE
}
