/*
 * Converts between org.json values and model objects by passing JSON text through a new Gson each
 * call. The two readers turn a JSONObject or JSONArray into a string and let Gson bind it to the
 * given Type, while the writer serialises a value and parses the text again as a JSONObject.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.okhttp

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import org.json.JSONArray
import org.json.JSONObject

class GsonConvertor {

    companion object {

        /**
         * The caller's Type decides what Gson builds, and the result is returned as T without a
         * check.
         */
        fun <T> jsonToObeject(response: JSONObject, type: Type): T {
            val gson = Gson()
            return gson.fromJson(response.toString(), type)

        }

        fun <T> jsonArrayToObeject(response: JSONArray, type: Type): T {
            val gson = Gson()
            return gson.fromJson(response.toString(), type)

        }

        /**
         * Convert the object to json object to the given generic based Object
         *
         * @param parameters - Object to be converted to JSON
         * @param <T>        - generic
         * @return JSONObject
         */
        fun <T> objectToJsonObject(parameters: T): JSONObject? {
            try {
                var jsonObject: JSONObject? = null
                val gson = Gson()
                val type = object : TypeToken<T>() {

                }.type

                try {
                    jsonObject = JSONObject(gson.toJson(parameters, type))
                } catch (e: Exception) {
                }

                // Stays null if serialising or parsing threw, for example when the value
                // serialises to a JSON array rather than an object.
                return jsonObject
            } catch (e: AssertionError) {

            }

            return null
        }
    }

}
