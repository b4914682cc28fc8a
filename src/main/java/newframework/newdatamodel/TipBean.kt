/*
 * Serializable holder for one tip's id, text, language code, type and image, all kept as strings.
 */
package newframework.newdatamodel

import java.io.Serializable

class TipBean : Serializable {

        var tipId = ""
        var description = ""
        var languageCode = ""
        var type = ""
        var image = ""
}
