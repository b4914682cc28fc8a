/*
 * Holds a read-only id and callback URL from the odo scan service response, and Java sees the URL
 * getter as getcallback_url.
 */
package newframework.newdatamodels.requestresponsemodels.odoscanservice

class OdoScanRespondeDto {

    val id:String=""
    @get:JvmName("getcallback_url")
    val callback_url:String=""

}
