/*
 * Carries a device activity name and its disabled and enabled times as text.
 */
package newframework.newdatamodel

class DeviceActivityBean:BaseBean() {

    var deviceActivityName:String = ""
    var activityDisabledTime:String = ""
    var activityEnabledTime:String = ""

}
