/*
 * Downloads every tip from the middleware service and replaces the local tip table with the
 * received list. The request is sent with no body, and all handling happens in the callback once
 * the response arrives. On success, the callback truncates the table when it holds rows, inserts
 * the new list, logs the insert result, and saves the current locale under "tips_language". Errors
 * and missing network are only logged, so the stored tips remain unchanged.
 */
package com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin

import android.content.Context

import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getalltipsservice.kotlin.TipsGetAllResponseDTO
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import java.util.ArrayList

import newframework.newdatabase.DbEngine
import newframework.newdatamodel.TipBean

import retrofit2.Call

class TipsWebService {

    /**
     * The context is captured so the later callback can open the database and preferences with it.
     */
    private lateinit var context: Context

    fun getAllTips(ctx: Context) {
        this.context = ctx
        val serviceCallback = object : WebServiceCallBack<Any> {
            override fun onSuccess(call: Call<Any>, responseModel: Any?) {
                var tipsList: ArrayList<TipBean>?
                var rowCount: Long = 0
                val responseDTO = responseModel as TipsGetAllResponseDTO
                // Both !! calls throw on a missing data or tips field before the table is touched,
                // so the stored tips survive a malformed response.
                val dataRes = responseDTO.data!!
                tipsList = dataRes.tips!!
                val dbEngine = DbEngine.getInstance(context)!!
                // The table is cleared only when it has rows, so the insert always lands in an
                // empty table.
                if (dbEngine.tipCount > 0) {
                    dbEngine.truncateTipTable()
                }
                // A null tip list has already thrown above, before the truncate.
                rowCount = dbEngine.insertTipList(tipsList!!)

                GSLogger.savePseudoLog(LogConstants.TIPS_TAG, "", LogConstants.TIPS_LIST + rowCount, false)

                val preferencesManager = PreferencesManager(context)
                // The locale saved here is the one in effect when these tips were stored, recorded
                // only after a successful insert.
                preferencesManager.setStringValue("tips_language", GSUtil.getCurrentLocale(context))

            }

            override fun onError(call: Call<Any>, errorMessage: String?) {
                GSLogger.showLog(errorMessage)
            }

            override fun onNetworkNotAvailable(message: String) {
                GSLogger.showLog(message);
            }

            override fun onCallbackSuccess(tag: String) {
            }
        }

        val restRequest = RestClient(context, serviceCallback, ServiceCategory.MIDDLEWARE, true)
        // GET_ALL_TIPS takes no request body, so null is passed.
        restRequest.doServiceCall(ServiceName.GET_ALL_TIPS, null)
    }
}
