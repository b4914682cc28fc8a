/*
 * Holds a redeem order result: a status, an error code and description, and a Datas payload, each
 * read and written through a getter and setter pair.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin

class RedeemOrderResponse {
         /**
          * Fields start null, and the setters take only non-null values, so a field that has been
          * set cannot be cleared back to null through them.
          */
         private var errorDesc : String ?= null
         private var status : String ?= null
         private var data : Datas ?= null
         private var errorCode : String ?= null

        fun getErrorDesc(): String? {
                return errorDesc
        }

        fun setErrorDesc(errorDesc: String) {
                this.errorDesc = errorDesc
        }

        fun getStatus(): String? {
                return status
        }

        fun setStatus(status: String) {
                this.status = status
        }

        fun getData(): Datas? {
                return data
        }

        fun setData(data: Datas) {
                this.data = data
        }

        fun getErrorCode(): String? {
                return errorCode
        }

        fun setErrorCode(errorCode: String) {
                this.errorCode = errorCode
        }

        /**
         * The data part is rendered through the Datas object's own toString.
         */
        override fun toString(): String {
                return "ClassPojo [errorDesc = $errorDesc, status = $status, data = $data, errorCode = $errorCode]"
        }
}
