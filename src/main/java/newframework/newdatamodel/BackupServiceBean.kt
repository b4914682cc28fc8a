/*
 * Holds one backed-up service call: its category, name, URL, payload, time and status. Equality
 * and hash code depend on the payload alone, so in sets or maps two beans with the same payload
 * count as one.
 */
package newframework.newdatamodel

import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName

class BackupServiceBean {

    private var backupServiceCategory: ServiceCategory? = null
    private var backupServiceName: ServiceName? = null
    var backupUrl: String = ""
    var backupPayload: String = ""
    var backupdateTime: String = ""
    var backupStatus: String = ""

    /**
     * Throws NullPointerException if the name was never set, so the setter must be called first.
     * The category getter below follows the same rule.
     */
    fun getBackupServiceName(): ServiceName {
        return backupServiceName!!
    }

    fun setBackupServiceName(backupServiceName: ServiceName) {
        this.backupServiceName = backupServiceName
    }

    fun getBackupServiceCategory(): ServiceCategory {
        return backupServiceCategory!!
    }

    fun setBackupServiceCategory(backupServiceCategory: ServiceCategory) {
        this.backupServiceCategory = backupServiceCategory
    }

    override fun equals(other: Any?): Boolean {
        if (other is BackupServiceBean) {
            if (backupPayload.equals(other.backupPayload)) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return backupPayload.hashCode()
    }

}
