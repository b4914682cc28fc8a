/*
 * Serializable contact entry: id, title, phone number, and an optional language code and timings
 * array.
 */
package newframework.newdatamodel

class ContactBean : BaseBean() {

    private val serialVersionUID = -208029792668881850L

    var _id:String = ""
    var title:String = ""
    var phoneNumber:String = ""
    var languageCode:String? = null
    var timings:Array<String>? = null
}
