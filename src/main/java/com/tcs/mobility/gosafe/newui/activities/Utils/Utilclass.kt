/*
 * Shared helpers for screens: date formatting, turning a latitude/longitude string pair into an
 * address, Firebase analytics events, image cropping, navigation-bar height, keyboard hiding and a
 * weak-PIN check. The top-level vars are process-wide flags that any caller can read and change.
 * The assign* and read* JVM names expose some of them to Java callers. Both address helpers ask
 * Geocoder for up to three matches and keep the first match's first address line.
 */
package com.tcs.mobility.gosafe.newui.activities.Utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.app.ActivityCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.tcs.mobility.gosafe.framework.config.kotlin.Config
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import java.text.SimpleDateFormat
import java.util.Locale

var TAG: String? = null
var VIEWCLICKED = false

var MENUCLICKED = false
var USERNAME_KEY = "username"
var PIN_KEY = "pin"
var NICKNAME_KEY = "nickname"
var TNC_ALREADY_VIEWED: Boolean = false
var TNC_REVERTED: Boolean = false

fun getTripDateFull(dateTime: Long, mContext: Context): String {
    return getGmtTime(dateTime, "EEE, dd MMM", mContext)
}

/**
 * Formats epoch milliseconds with the given pattern, using the current configuration locale and
 * the JVM's default time zone. Any formatting error, such as a bad pattern, yields "---".
 */
fun getGmtTime(dateTime: Long, pattern: String, mContext: Context): String {
    try {
        val sdf = SimpleDateFormat(pattern, mContext.resources.configuration.locale)
        return sdf.format(dateTime)
    } catch (e: Exception) {
        return "---"
    }
}

/**
 * Returns an empty string when there is no network, no match or any exception during lookup. An
 * exception is logged before returning.
 */
fun returnLocationAddress(context: Context, startArray: Array<String>): String {
    val sb = StringBuilder()
    sb.append("")
    if (Config.isNetworkAvailable(context)) {
        try {
            // Index 0 is read as latitude and index 1 as longitude. A non-numeric value is caught
            // below like a geocoding failure.
            val addressLatLng = doubleArrayOf(startArray[0].toDouble(), startArray[1].toDouble())
            val geocoder = Geocoder(context, Locale.ENGLISH)
            val addressList = geocoder.getFromLocation(addressLatLng[0], addressLatLng[1], 3)
            if (addressList.size > 0) {
                val address = addressList[0]
                sb.append(address.getAddressLine(0))
            }
        } catch (ex: Exception) {
            GSLogger.savePseudoLog("Frameworkutils", "returnLocationAddress", "error while fetching address " + ex.message, false)
        }

    }
    return sb.toString()
}

fun returnShortLocationAddress(context: Context?, startArray: Array<String>): String {
    val sb = StringBuilder()
    sb.append("")
    // Coordinates given as the literal text "null" skip the lookup, so the address stays empty.
    if (Config.isNetworkAvailable(context) &&
                    startArray[0] != "null" && startArray[1] != "null") {
        val addressLatLng = doubleArrayOf(startArray[0].toDouble(), startArray[1].toDouble())
        try {
            val geocoder = Geocoder(context, Locale.ENGLISH)
            val addressList = geocoder.getFromLocation(addressLatLng[0], addressLatLng[1], 3)
            if (addressList.size > 0) {
                val address = addressList[0]
                sb.append(address.getAddressLine(0))
            }
        } catch (ex: Exception) {
            GSLogger.savePseudoLog("Frameworkutils", "returnLocationAddress", "error while fetching address " + ex.message, false)
        }
    }
    // Keep only the first two comma-separated parts of the address
    val strAddress = sb.toString().split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    // Example: "12 Main St, Springfield, IL 62701, USA" splits into four parts and returns "12
    // Main St, Springfield". An address with no comma, or an empty one, is returned whole.
    return if (strAddress.size > 1)
        strAddress[0] + "," + strAddress[1]
    else
        sb.toString()
}

/**
 * The event bundle carries id as the item id, classname as the item name and a fixed "text"
 * content type.
 */
fun setAnalyticsTag(eventName: String, classname: String, mContext: Context, id: String) {
    val bundle = Bundle()
    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id)
    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, classname)
    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text")
    FirebaseAnalytics.getInstance(mContext).logEvent(eventName, bundle)
}

/**
 * Starts at -1 and is shared by every caller of the accessors below.
 */
var mIsSelectedIndex = -1

/*
 * The callers import these flags in their Java setter form (setVIEWCLICKED …) and read the
 * selected index as MIsSelectedIndex; these forward to the vars above.
 */
@JvmName("assignVIEWCLICKED")
fun setVIEWCLICKED(value: Boolean) { VIEWCLICKED = value }
@JvmName("assignMENUCLICKED")
fun setMENUCLICKED(value: Boolean) { MENUCLICKED = value }
@JvmName("assignTNC_REVERTED")
fun setTNC_REVERTED(value: Boolean) { TNC_REVERTED = value }
@JvmName("assignMIsSelectedIndex")
fun setMIsSelectedIndex(value: Int) { mIsSelectedIndex = value }
val MIsSelectedIndex: Int
    @JvmName("readMIsSelectedIndex") get() = mIsSelectedIndex

/**
 * Launches the system crop action for uri, asking for a 180x180 output, a 3:4 aspect and the
 * bitmap returned in the result data. The result arrives in the activity's onActivityResult with
 * request code 22. If no app handles the action, nothing happens.
 */
fun imageCropFunction(uri: Uri, activity: Activity) {

    var cropIntent: Intent
    try {
        cropIntent = Intent("com.android.camera.action.CROP")
        cropIntent.setDataAndType(uri, "image/*")
        cropIntent.putExtra("crop", "true")

        cropIntent.putExtra("outputX", 180)
        cropIntent.putExtra("outputY", 180)
        cropIntent.putExtra("aspectX", 3)
        cropIntent.putExtra("aspectY", 4)
        cropIntent.putExtra("scaleUpIfNeeded", true)
        cropIntent.putExtra("return-data", true)

        ActivityCompat.startActivityForResult(activity, cropIntent, 22, null)
    } catch (e: ActivityNotFoundException) {
    }
}

fun getBottomNavigationBarHeight(context: Context): Int {
    val resources = context.resources
    // Looks up the platform's navigation_bar_height dimension by name. Returns its pixel size, or
    // 0 when no resource id is found.
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else 0
}

fun hideKeyboard(view: View, mContext: Context) {
    val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)

}
val TWENTY_FOUR_HR_TIME: String = "twentyFourTime"
/**
 * Reads only the first four characters, so nums must hold at least four. It compares character
 * codes: "1234", "4321" and "7777" give false and "1357" gives true. "7890" also gives true,
 * because the character after '9' is ':'.
 */
fun checkPinValidity(nums: String):Boolean{

    val num1: Char = nums[0]
    val num2: Char = nums[1]
    val num3: Char = nums[2]
    val num4: Char = nums[3]
    // Check for sequential numbers (1234 or reversed)
    return if (num1 + 1 == num2 && num2 + 1 == num3 && num3 + 1 == num4) {
        false
    } else if (num1 - 1 == num2 && num2 - 1 == num3 && num3 - 1 == num4) {
        false
    } else if (num1 == num2 && num2 == num3 && num3 == num4) {
        // Check if all numbers are the same (1111)
        false
    } else {
        true
    }
}
