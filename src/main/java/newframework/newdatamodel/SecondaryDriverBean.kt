/*
 * Extends the generic response with a secondary driver's ids and nickname, plus an optional
 * rewards object that stays null until set.
 */
package newframework.newdatamodel

import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.rulesservice.kotlin.AllRewardDTO
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.responsemodels.GenericResponse

import java.io.Serializable

class SecondaryDriverBean : GenericResponse(), Serializable {
    var rewards:AllRewardDTO? = null
    var driverId = ""
    var userId = ""
    var nickName = ""
}
