/*
 * Adds no members to BaseRequest and only gives a distinct request type.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getfaqservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class GetFAQRequestDTO : BaseRequest()
