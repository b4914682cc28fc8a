/*
 * Collects shared constants for the REST layer: OAuth form keys and values, the Authorization
 * header name and 401 code that TokenInterceptor uses, AES cipher settings, app and OS
 * identifiers, response status strings, and preference keys for graph-data flags.
 */
package com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceconstants.kotlin

class Constants {

    companion object {

        /**
         * Declared as a getter, so FrameworkBuildSettings.backendUrl is called again each time
         * this is read, with a fallback address passed in.
         */
        val GOSAFE_SERVER_ENDPOINT get() = com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings.backendUrl("http://10.133.28.27:8090")

        val KEY_GRANT_TYPE = "grant_type"

        val KEY_CLIENT_ID = "client_id"

        val KEY_CLIENT_SECRET = "client_secret"

        val KEY_REFRESH_TOKEN = "refresh_token"

        val KEY_USER_TOKEN = "access_token"

        val VALUE_GRANT_TYPE_REFRESH_TOKEN = "refresh_token"

        val VALUE_CLIENT_ID = "android"

        val VALUE_CLIENT_SECRET = "YOUR_CLIENT_SECRET"

        val ACCESS_TOKEN = "access_token"

        val TOKEN_URL_STRING = "/userauth/oauth/token"

        val KEY_HEADER_AUTHORIZATION = "Authorization"

        /**
         * TokenInterceptor compares response codes with this value to decide whether to request a
         * new token.
         */
        val UN_AUTHORIZED = 401

        val EMPTY_STRING = ""

        val KEY_CHAIN_FOLDER_NAME = "/KeyChain/"

        val KEY_CHAIN_FILE_NAME = "keychain.txt"

        val NO_INTERNET = "No internet connection.\nPlease check your connection settings and try again."

        //GoSafe encryption keys
        val CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding"
        /**
         * These settings describe AES in CBC mode with PKCS5 padding, reading text as UTF-8.
         */
        val AES_ENCRYPTION_ALGORITHM = "AES"
        val CHARACTOR_ENCODING = "UTF-8"
        val piKeys = arrayOf<String>("uniqueId", "emailId", "password", "newPin", "oldPin", "pin", "email", "oldPassword", "newPassword", "loginId")
        /**
         * Kept as a char array rather than a String.
         */
        val aes256EncryptionKey = charArrayOf('K', 'E', 'Y', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', '0', '0', '0', '0')

        val APPLICATION_ID = "0"
        val CLIENT_ID = "1"
        val APP_OS = "Android"
        val ANDROID_OS = "Android"

        val ONE = 1
        val TWO = 2

        /**
         * Evaluates to en- with a trailing hyphen; appending a region code such as US gives en-US.
         */
        val LANGUAGE_CODE = "en"+"-"

        /**
         * Status strings are compared against the value stored under the status key of a response.
         */
        val SUCCESS = "Success"
        val FAILURE = "Failure"
        val STATUS = "status"
        val ERROR_DESCRIPTION = "errorDesc"


        val SPEED_DATA_KEY = "havespeedinggraphdata"
        val EVENT_DATA_KEY = "haveeventgraphdata"
        val TIMING_DATA_KEY = "havetimingraphdata"
        val OVERALL_SCORE_DATA_KEY = "havescoreprogressdata"
    }


}
