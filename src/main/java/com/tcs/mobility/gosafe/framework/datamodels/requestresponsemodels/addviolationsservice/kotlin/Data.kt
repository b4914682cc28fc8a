/*
 * Empty class; the violations reply keeps its data typed as Any.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.addviolationsservice.kotlin

class Data
