/*
 * Holds a user's details from a get-user-details response. Gson fills each annotated field from
 * the JSON key named in its @SerializedName, and matches the other fields by field name unless
 * Gson is set to require @Expose. Kotlin defaults give empty strings and zeros when a key is
 * absent, because Gson builds the object through the no-argument constructor. The list fields and
 * userType are private behind explicit accessors; their setters take non-null values, while most
 * of their getters can return null.
 */
package newframework.newdatamodels.requestresponsemodels.newgetuserdetails

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import newframework.newdatamodel.FriendBean

class Data {
    @SerializedName("appUserId")@Expose
    var appUserId:String = ""
    @SerializedName("name")@Expose
    var name:String = ""
    @SerializedName("userStatus")@Expose
    var userStatus:Int = 0
    @SerializedName("vehicleDetails")@Expose
    private var vehicleDetails:List<VehicleDetail>? = null
    @SerializedName("serverEndPoint")@Expose
    var serverEndPoint:String = ""
    @SerializedName("expiryDate")@Expose
    var expiryDate:Long = 0
    @SerializedName("securityQnId")@Expose
    var securityQnId:String = ""
    @SerializedName("securityQnAnswer")@Expose
    var securityQnAnswer:String = ""
    @SerializedName("deviceStatus") @Expose
    var deviceStatus:String = ""
    private var userType:String? = null
    var passwordStatus = 0
    // Module-internal property; the public accessors are declared explicitly below
    internal lateinit var friendDetails:List<FriendBean>
    private var secondaryDriverList:List<String>? = null
    var primaryDriverId: String = "";
    var isPrivate: Byte = 0
    var nickName: String = ""

    fun getSecondaryDriverList(): List<String>? {
        return secondaryDriverList
    }

    fun setSecondaryDriverList(secondaryDriverList: List<String>) {
        this.secondaryDriverList = secondaryDriverList
    }

    /**
     * Throws UninitializedPropertyAccessException if called before setFriendDetails or any other
     * assignment of the lateinit field.
     */
    fun getFriendDetails(): List<FriendBean> {
        return friendDetails
    }

    fun setFriendDetails(friendDetails: List<FriendBean>) {
        this.friendDetails = friendDetails
    }

    fun getVehicleDetails(): List<VehicleDetail>? {
        return vehicleDetails
    }

    fun setVehicleDetails(vehicleDetails: List<VehicleDetail>) {
        this.vehicleDetails = vehicleDetails
    }

    fun getUserType(): String? {
        return userType
    }

    fun setUserType(userType: String) {
        this.userType = userType
    }
}
