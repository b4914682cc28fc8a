/*
 * Badge-update request type that adds no members, so it carries only what BaseRequest defines.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getbadgeupdatesservice.kotlin

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest

class GetBadgesUpdateServiceRequestDTO : BaseRequest()
