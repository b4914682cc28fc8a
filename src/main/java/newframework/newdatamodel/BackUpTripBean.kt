/*
 * Records a trip id together with whether that trip has been synced, and is serializable through
 * BaseBean.
 */
package newframework.newdatamodel

class BackUpTripBean : BaseBean {

    var tripId: String = ""

    private var isSynced: Boolean = false

    constructor() : super()

    constructor(tripId: String, isSysnc: Boolean) : this() {
        this.tripId = tripId
        this.isSynced = isSysnc
    }

    fun isSynced(): Boolean {
        return isSynced
    }

    fun setSynced(isSynced: Boolean) {
        this.isSynced = isSynced
    }

    /**
     * Parses the text with Kotlin's toBoolean, so only "true" in any letter case gives true and
     * every other string gives false.
     */
    fun setSynced(isSynced: String) {
        try {
            setSynced(isSynced.toBoolean())
        } catch (ex: Exception) {
        }

    }

    companion object {

        private val serialVersionUID = 58605363612469616L
    }

}
