/*
 * Declares no properties, so an instance carries no data.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.updateprofileservice.kotlin

class Data {




}
