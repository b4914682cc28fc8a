/*
 * One teen's entry: secondary driver id and last location, both lateinit strings.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getTeenLocationService.kotlin

class TeenLocationData {
    lateinit var secondaryDriverId : String
    lateinit var lastLocation : String
}
