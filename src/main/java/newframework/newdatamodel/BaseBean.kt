/*
 * Serializable root of the beans, pinning one serialization version for this class.
 */
package newframework.newdatamodel

import java.io.Serializable

open class BaseBean : Serializable {

    companion object {

        private const val serialVersionUID = -6913560204679423537L
    }

}
