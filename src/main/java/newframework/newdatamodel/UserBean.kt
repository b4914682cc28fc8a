/*
 * Holds a user's identity, contacts, score, expiry, and policy and vehicle details for Gson
 * mapping, plus a backup flag and a last-updated time. The time is kept as a non-null Long. It can
 * be set from a Long or from a string, and the string path delegates to the Long setter.
 */
package newframework.newdatamodel

import com.google.gson.annotations.SerializedName
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

class UserBean : BaseBean() {

        companion object {
                private const val serialVersionUID = -3878232729290695890L
                private val TAG = "UserBean"
        }

        @SerializedName("lastUpdatedTime") private var lastUpdatedTime: Long = 0
        @SerializedName("policyDetails") var policyDetails: PolicyBean? = null
        @SerializedName("vehicleDetails") var vehicleDetails: VehicleBean? = null
        /**
         * The JSON key driverId maps to the Kotlin name membershipId, so Gson reads and writes
         * this field under driverId.
         */
        @SerializedName("driverId") var membershipId: String = ""
        @SerializedName("userName") var userName: String = ""
        @SerializedName("emergencyContactOne") var emergencyContactOne: String = ""
        @SerializedName("emergencyContactTwo") var emergencyContactTwo: String = ""
        @SerializedName("emergencyContactThree") var emergencyContactThree: String = ""
        @SerializedName("score") var score: String = ""
        @SerializedName("expiryDate") var expiryDate: String = ""
        /**
         * Has no SerializedName, so Gson uses the field name friends as its key.
         */
        var friends: String = ""
        private var hasDataBackUp: Boolean = false

    fun getLastUpdatedTime(): Long? {
        return lastUpdatedTime
    }

    fun setLastUpdatedTime(lastUpdatedTime: Long?) {
        // A null argument fails here with a NullPointerException, since the field cannot hold
        // null.
        this.lastUpdatedTime = lastUpdatedTime!!
    }

    fun setLastUpdatedTime(lastUpdatedTime: String?) {
        if (lastUpdatedTime != null) {
            try {
                // An empty string is treated as "0", so an empty string stores 0 and "1700" stores
                // 1700. A non-numeric string throws, is logged, and leaves the old time in place,
                // while a null string is ignored.
                setLastUpdatedTime((if (lastUpdatedTime.isNotEmpty()) lastUpdatedTime else "0").toLong())
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }
        }
    }

    /**
     * Returns the flag written by setBackUpStatus, which is false until that setter is called.
     */
    fun hasDataBackUp(): Boolean {
        return hasDataBackUp
    }

    fun setBackUpStatus(hasDataBackUp: Boolean) {
        this.hasDataBackUp = hasDataBackUp
    }
}
