/*
 * Resends requests saved in the local backup table. It reads them through DbEngine and, only when
 * at least one exists, passes them all to an anonymous WebServiceBackupService whose callbacks do
 * nothing, so the outcome is not acted on.
 */
package com.tcs.mobility.gosafe.framework.backupWebServices.kotlin

import android.content.Context
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addviolationsservice.kotlin.AddViolationsServiceResponseDTO
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.WebServiceBackupService
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.GenericResponse
import newframework.newdatabase.DbEngine

class ResubmitWebService(context: Context) {
    private var mContext: Context

    init {
        mContext = context
    }

    fun resubmitNetworkCall() {
        val dbEngine = DbEngine.getInstance(mContext)
        // The !! throws NullPointerException if DbEngine.getInstance returns null.
        val list = dbEngine!!.selectBackupService()
        // A null or empty list means no network call is made.
        if (list != null && list.size > 0)
            object : WebServiceBackupService() {

                override fun onResponseError(errMsg: GenericResponse) {

                }

                override fun onResponseSuccess(response: AddViolationsServiceResponseDTO) {

                }

                override fun onFailure() {

                }
            }.callBackupService(mContext, list)

    }
}
