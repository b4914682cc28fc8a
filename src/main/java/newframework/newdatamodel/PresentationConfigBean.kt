/*
 * Holds presentation settings for the app: a driver id, a logo image reference, a background
 * colour id, a contact e-mail and a list of contact entries. Each value sits in a private field
 * behind getter and setter pairs. Only the background colour also accepts text, which is parsed to
 * an integer.
 */
package newframework.newdatamodel

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

/**
 * Presentation configuration values of the App: logo, background colour and contact details.
 */

open class PresentationConfigBean : BaseBean() {


    //Presentation Config Variables
    private val serialVersionUID: Long = -208029792668881850L
    private val TAG = "PresentationConfigBean"
    private var cDriverId: String? = ""
    /**
     * Null until setContactDetails is called, so getContactDetails returns null before then.
     */
    private var contactDetails: List<ContactBean>? = null
    private var cContactEmailId: String? = ""
    private var cLogoImage: String? = ""
    private var cBackgroundColorId: Int = 0


    //Presentation Config Methods

    fun getDriverId(): String? {
        return cDriverId
    }

    fun setDriverId(driverId: String) {
        cDriverId = driverId
    }

    fun getBackgroundColorId(): Int {
        return cBackgroundColorId
    }

    fun setBackgroundColorId(backgroundColorId: Int) {
        cBackgroundColorId = backgroundColorId
    }

    /**
     * Parses text such as "12" to 12; null leaves the value unchanged, and text that cannot be
     * parsed, like "#fff", is logged via GSLogger and also leaves it unchanged.
     */
    fun setBackgroundColorId(backgroundColorId: String?) {
        if (backgroundColorId != null) {
            try {
                this.setBackgroundColorId(Integer.parseInt(backgroundColorId))
            } catch (e: Exception) {
                GSLogger.showLog(e)
            }
        }

    }

    fun setContactEmailId(contactEmailId: String) {
        cContactEmailId = contactEmailId
    }

    fun getContactEmailId(): String? {
        if (cContactEmailId == null) {
            DefaultPresentationConfigBean()
        }
        return cContactEmailId
    }

    fun setLogoImage(logoImage: String) {
        cLogoImage = logoImage
    }

    fun getLogoImage(): String? {
        return cLogoImage
    }

    fun getContactDetails(): List<ContactBean>? {
        return contactDetails
    }

    fun setContactDetails(contactDetails: List<ContactBean>) {
        this.contactDetails = contactDetails
    }

}
