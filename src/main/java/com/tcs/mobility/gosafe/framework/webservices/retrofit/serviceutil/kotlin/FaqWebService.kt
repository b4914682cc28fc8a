/*
 * Fetches FAQ content from the middleware service and replaces the locally stored FAQ rows with
 * it. getFaqDetails keeps the given context in a field and sends a GET_FAQ request through
 * RestClient. The success callback casts the response and passes it to saveFAQ, which reuses that
 * stored context for the database and the preferences, so getFaqDetails has to run first. Errors
 * are only logged.
 */
package com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceutil.kotlin

import android.content.Context

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getfaqservice.kotlin.FaqResponseDTO
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getfaqservice.kotlin.GetFAQRequestDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest.RestClient
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import newframework.newdatabase.DbEngine

import retrofit2.Call

class FaqWebService {
    /**
     * Set by getFaqDetails and read later by saveFAQ inside the asynchronous success callback. It
     * stays null until the first request.
     */
    private var context: Context? = null

    fun getFaqDetails(ctx: Context) {
        context = ctx

        RestClient(context!!,
            object : WebServiceCallBack<Any> {
                override fun onCallbackSuccess(tag: String) {
                }

                override fun onSuccess(call: Call<Any>, responseModel: Any?) {
                    // The cast assumes the GET_FAQ response is a FaqResponseDTO. Any other type
                    // throws ClassCastException.
                    val faqResponseDTO = responseModel as FaqResponseDTO
                    saveFAQ(faqResponseDTO)
                }

                override fun onError(call: Call<Any>, errorMessage: String?) {
                    GSLogger.showLog(errorMessage)
                }

                override fun onNetworkNotAvailable(message: String) {
                }

            }, ServiceCategory.MIDDLEWARE, true)
            .doServiceCall(
                ServiceName.GET_FAQ,
                GetFAQRequestDTO()
            )


    }

    private fun saveFAQ(response: FaqResponseDTO): Boolean {

        var insertCount: Long = 0
        // The status is compared without regard to case, so "SUCCESS" is also accepted. Any other
        // status leaves the table and preferences untouched and returns false.
        if (response.status.equals("Success", ignoreCase = true)) {
            val dbEngine = DbEngine(context!!)
            // A data block without content is refused before the old rows are cleared.
            if (response.data != null && response.data!!.faqContent == null) {
                return false
            }
            // Existing rows are cleared so that the insert below replaces the stored FAQ instead
            // of appending to it.
            if (dbEngine.getFaqCount(context!!) > 0) {
                dbEngine.truncateFaqTable()
            }
            // If data is null, the table may already have been emptied above, nothing is inserted
            // and the method returns false.
            if (response.data != null) {
                 insertCount =
                    dbEngine.insertFaqList(response.data!!.faqContent!!)
                GSLogger.showLog("FAQ insert Count : $insertCount")
                // Records the locale and version that the stored FAQ belongs to. These are written
                // only after the insert has run.
                PreferencesManager(context!!).apply {
                    setStringValue(
                        FrameworkUtils.FAQ_LANGUAGE,
                        GSUtil.getCurrentLocale(this@FaqWebService.context!!)
                    )

                    setStringValue(
                        FrameworkUtils.FAQ_LATEST_ACCEPTED_VERSION,
                        response.data!!.version
                    )
                }
            }
        }
        // Returns true only if at least one row was inserted. For example, a Success response
        // whose insert count is 0 still gives false.
        return insertCount > 0
    }
}
