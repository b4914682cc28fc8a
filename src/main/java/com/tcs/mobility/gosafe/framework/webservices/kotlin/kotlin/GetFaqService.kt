/*
 * Downloads the FAQ list for the current customer and language over OkHttp, replaces the locally
 * stored FAQs with it, and reports the outcome to a subclass. getFaqDetails stores the context
 * that saveFAQ later reads, so saveFAQ only runs from the response callback. A reply counts as
 * success only when its status is "Success" and at least one FAQ row was inserted.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

import android.content.Context

import com.tcs.mobility.gosafe.framework.R
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.okhttp.OKHttpHelper
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.okhttp.WebserviceConfigurations
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.FaqResponse
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.GenericResponse
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.GSUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import newframework.newdatabase.DbEngine

import okhttp3.Call

/**
 * Class to get the FAQ's from backend
 */
abstract class GetFaqService : GenericResponse() {

    private var mContext: Context? = null

    fun getFaqDetails(context: Context) {
        mContext = context
        val okHttpService = OKHttpHelper(object : OKHttpHelper.WebserviceCallback<Any> {
            override fun onSuccess(call: Call?, responseModel: Any) {
                val faqResponse = responseModel as FaqResponse
                val isResponseSuccess = saveFAQ(faqResponse)
                // On failure, a returned errorCode is mapped through GSUtil.returnErrorMessage;
                // otherwise the generic server_error string is used.
                if (isResponseSuccess) onResponseSuccess(
                        isResponseSuccess
                ) else if (faqResponse.errorCode != null) onResponseError(
                        GSUtil.returnErrorMessage(mContext!!, faqResponse.errorCode!!)
                ) else onResponseError(mContext!!.getString(R.string.server_error))
            }

            override fun onSuccess(responseModel: Any) {
            }

            override fun onError(call: Call, exception: Exception) {
                // Call failures report an empty message, and the two single-argument overloads do
                // nothing.
                onResponseError("")
            }

            override fun onError(exception: Any) {
            }

        })
        val dbEngine = DbEngine.getInstance(mContext)
        val driverID = dbEngine!!.customerId
        val language = GSUtil.getCurrentLocale(context)
        // For customer id "D1" and locale "en" this gives GOSAFE_SERVICE_URL followed by
        // "getFaq?driverId=D1&languageCode=en&os=android".
        val url =
            FrameworkBuildSettings.GOSAFE_SERVICE_URL + "getFaq" + "?" + "driverId=" + driverID + "&" + "languageCode" + "=" + language + "&" + "os" + "=" + "android"
        okHttpService.serviceCall(
            mContext!!, WebserviceConfigurations.REQUEST_GET,
            url, null, FaqResponse::class.java
        )
    }


    /**
     * Saves the FAQ content of a successful response along with its language and version
     *
     * @param faqResponse faqResponse
     */
    private fun saveFAQ(faqResponse: FaqResponse): Boolean {
        var insertCount: Long = 0
        // The status is compared ignoring case; any other status leaves the table and preferences
        // untouched and returns false.
        if (faqResponse.getStatus().equals("Success", ignoreCase = true)) {
            val db = DbEngine.getInstance(mContext)
            // Existing rows are cleared before the insert so the table holds only the latest
            // reply.
            if (db!!.getFaqCount(mContext!!) > 0) {
                db.truncateFaqTable()
            }
            insertCount = db.insertFaqList(faqResponse.faqContent)
            GSLogger.showLog("FAQ insert Count : $insertCount")
            // Language and version are saved whenever the status matches, even if the insert count
            // is zero.
            val preferencesManager = PreferencesManager(mContext!!)
            preferencesManager.setStringValue(FrameworkUtils.FAQ_LANGUAGE, GSUtil.getCurrentLocale(mContext!!))
            preferencesManager.setStringValue(FrameworkUtils.FAQ_LATEST_ACCEPTED_VERSION, faqResponse.version)
            if (insertCount>0)
                return true
        }
        return false
    }

    abstract fun onResponseSuccess(isSuccess: Boolean)

    abstract fun onResponseError(errMsg: String)
}
