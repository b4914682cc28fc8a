package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels

/**
 * One month's score in a score-progress response. Gson fills the fields by name; score stays null
 * when the server sends none.
 */
class MonthlyScore {
    var year: Int = 0
    var month: Int = 0
    var score: Float? = null
}
