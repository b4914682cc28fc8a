/*
 * Carries a policy number and its term start and end as strings, which Gson maps from JSON keys of
 * the same names.
 */
package newframework.newdatamodel

import com.google.gson.annotations.SerializedName

class PolicyBean : BaseBean() {

    @SerializedName("policyNo")
    var policyNo: String? = ""
    @SerializedName("termEnd")
    var termEnd: String? = ""
    @SerializedName("termStart")
    var termStart: String? = ""
    private val serialVersionUID = -6406926159782912666L

}
