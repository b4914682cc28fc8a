/*
 * Downloads the application's badges from the middleware and replaces the local badge table with
 * them, but only when a badge count stored in the default SharedPreferences is zero or less.
 * getAllBadges checks that count and starts the service call with an anonymous callback. On
 * success, the callback passes the response to getResponse, which validates it, empties and
 * refills the table, and reports whether the number of inserted rows matches the server's total.
 */
package com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin

import android.content.Context
import android.preference.PreferenceManager

import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

import newframework.newdatabase.DbEngine
import newframework.newdatamodels.requestresponsemodels.newgetbadgeservice.BadgesGetAllResponseDTO

import retrofit2.Call

class BadgesWebService {
    /**
     * Set by getAllBadges and read later by the callback and by getResponse, so they use the
     * context of the latest call.
     */
    private var context: Context? = null
    internal var webServiceCallBack: WebServiceCallBack<Any>? = null

    fun getAllBadges(contxt: Context) {
        this.context = contxt

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val badgesTotalCount = sharedPref.getInt(FrameworkUtils.PREF_KEY_BADGES_TOTAL_COUNT, 0)

        // A positive stored count skips the network call entirely; a missing key reads as 0, so
        // the first run always fetches.
        if (badgesTotalCount <= 0) {

            val callBack = object : WebServiceCallBack<Any> {

                override fun onCallbackSuccess(tag: String) {
                    TODO("not implemented")
                }

                override fun onNetworkNotAvailable(message: String) {
                    GSLogger.showLog(message)
                }

                override fun onSuccess(call: Call<Any>, responseModel: Any?) {
                    // The cast expects this service name to deliver a BadgesGetAllResponseDTO; any
                    // other type throws ClassCastException. Only a load that getResponse reports
                    // as complete leads to the count key being written.
                    if (getResponse(context, responseModel as BadgesGetAllResponseDTO)) {
                        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
                        val editor = sharedPreferences.edit()
                        editor.putInt(FrameworkUtils.PREF_KEY_BADGES_TOTAL_COUNT, 0)
                        editor.commit()
                    }
                }

                override fun onError(call: Call<Any>, errorMessage: String?) {
                    GSLogger.showLog(errorMessage)

                }

            }
            RestClient(context!!, callBack, ServiceCategory.MIDDLEWARE, true)
                    .doServiceCall(ServiceName.GET_APPLICATION_BADGES, null)
        }
    }

    /**
     * Returns true only when the status equals the success constant ignoring case, badges and
     * totalCount are present, totalCount parses to a positive int, and the inserted row count
     * equals it. Example: totalCount "12" with 12 rows inserted gives true; 11 rows gives false
     * while the table keeps those 11. A null status throws, and a non-numeric totalCount throws
     * NumberFormatException.
     */
    fun getResponse(context: Context?, responseModel: BadgesGetAllResponseDTO): Boolean {
        if (responseModel.status!!.equals(LogConstants.SUCCESS, ignoreCase = true)) {
            val badgeBeans = responseModel.data.badges
            val totalCount = responseModel.data.totalCount
            if (badgeBeans != null && totalCount != null && totalCount != "" && Integer.parseInt(totalCount) > 0) {
                val dbEngine = DbEngine(context!!)
                val badgesCount = dbEngine.badgesCount
                // Old rows are removed before inserting, so afterwards the table holds only the
                // list from this response.
                if (badgesCount > 0) {
                    dbEngine.truncateBadgeTable()
                }
                val insertCount = dbEngine.insertBadgeList(badgeBeans)
                // The insert count is a Long, so the parsed total is widened before comparing.
                if (insertCount == Integer.parseInt(totalCount).toLong()) {
                    return true
                }
            }
        }
        return false
    }
}
