/*
 * Empty class; the friend reply types its data field as Any instead.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addfriendservice.kotlin

class Data
