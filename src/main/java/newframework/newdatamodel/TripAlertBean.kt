/*
 * Holds one trip alert's ids, position, text, category, distance, severity, address and date.
 * Identity is based on the title alone.
 */
package newframework.newdatamodel

class TripAlertBean : BaseBean() {
    private val serialVersionUID = 13242L;
    var alertId = 0
    var alertTripId = 0
    var alertLat = 0.0
    var alertLon = 0.0
    var alertTitle = ""
    var alertDesc = ""
    var alertCategory = ""
    var alertDistance = 0.0
    var alertSevierity = 0
    var alertLocAddress = ""
    var alertDate = "";
    /**
     * Two alerts are equal when their titles match, whatever their ids or positions, so a set or
     * map keyed by this bean keeps one alert per title. hashCode uses the title as well, so the
     * equals and hashCode contract holds.
     */
    override fun equals(obj: Any?): Boolean {
        return obj != null && obj is TripAlertBean
                && obj.alertTitle != null && alertTitle != null
                && obj.alertTitle == alertTitle
    }

    override fun hashCode(): Int {
        return alertTitle.hashCode()
    }
}
