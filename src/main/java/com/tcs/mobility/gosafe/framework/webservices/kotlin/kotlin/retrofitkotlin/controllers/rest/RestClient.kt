/*
 * Builds Retrofit clients for several backend categories, sends calls through them and routes
 * every result back to one WebServiceCallBack listener. A constructor captures the context, the
 * listener and the ServiceCategory. doServiceCall calls getClient, which checks the network and
 * rebuilds the OkHttpClient and Retrofit instance, then hands a service interface and this
 * RestClient to a category-specific controller, which passes a prepared Call to serviceCall. The
 * enqueued callback sorts each response by status code, URL and JSON content into onSuccess or
 * onError. BASE_URL, client, retrofitClient and gson are overwritten on every client build, so
 * getClient must run before restCalls or serviceCall reads retrofitClient.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.rest

import android.app.Fragment
import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tcs.mobility.gosafe.constants.kotlin.LogConstants
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.R
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.base.kotlin.BaseRequest
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.controllers.AuthController
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.controllers.CommonCallsController
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.controllers.OdoScanController
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.controllers.PIIController
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceCategory
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.enums.ServiceName
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.AuthApiInterfaces
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.CommonApiServices
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.MiddlewareApiServices
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.OdoScanService
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.PIIApiServices
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.framework.webservices.retrofit.controller.MiddlewareController
import com.tcs.mobility.gosafe.framework.webservices.retrofit.rest.kotlin.TokenInterceptor
import com.tcs.mobility.gosafe.framework.webservices.retrofit.serviceconstants.kotlin.Constants
import com.tcs.mobility.gosafe.framework.webservices.retrofit.utilities.kotlin.AES256
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.CertificatePinner
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RestClient {
    /**
     * Overwritten by createRestClient according to the category and by createService, so this
     * initial value only holds until one of them runs.
     */
    private var BASE_URL: String? = "http://10.133.28.21:"
    /**
     * Appended to the host in createService to form that method's base URL.
     */
    private val TOKEN_PORT = "9999"
    private val PII_PORT="9020"
    private val MIDDLEWARE="8090"
     /**
      * Assigned only in createRestClient; createService checks isInitialized first because reading
      * an unassigned lateinit throws.
      */
     private lateinit var client: OkHttpClient
     /**
      * Reassigned on every getClient and createService call; restCalls always uses whichever
      * instance was built last.
      */
     lateinit var retrofitClient: Retrofit
    /**
     * Constructors create an instance with HTML escaping disabled, but createRestClient replaces
     * it with a default Gson, so after any client build serviceCall, encryptData and decryptData
     * use default escaping.
     */
    private lateinit var gson: Gson

    private lateinit var serviceCategory: ServiceCategory
    /**
     * Single sink for every outcome: offline notices from getClient and all success or error
     * results from serviceCall.
     */
    private lateinit var webServiceCallBackListener: WebServiceCallBack<Any>
    /**
     * Set only by the android.app.Fragment constructor; reading it after any other constructor
     * throws UninitializedPropertyAccessException.
     */
    lateinit var fragmentContext: Fragment
    private lateinit var context: Context

    /**
     * The type parameter is named Any, so inside this interface it shadows kotlin.Any rather than
     * meaning it.
     */
    interface WebserviceCallback<Any> {
        fun onSuccess(call: Call<Any>, responseModel: Any)
        fun onError(call: Call<Any>, exception: String?)
        fun onNetworkNotAvailable(message: String)
    }
    /**
     * The cast to WebServiceCallBack<Any> checks only the interface, not its type argument, so a
     * context that does not implement it throws ClassCastException here.
     */
    constructor(context: Context, serviceCategory: ServiceCategory) {
        this.context = context
        webServiceCallBackListener = this.context as WebServiceCallBack<Any>
        gson = GsonBuilder().disableHtmlEscaping().create()
        this.serviceCategory = serviceCategory
    }
    /**
     * activity!! throws if the fragment is not attached, and the fragment itself must implement
     * WebServiceCallBack.
     */
    constructor(fragment:androidx.fragment.app.Fragment, serviceCategory: ServiceCategory) {
        context = fragment.activity!!
        webServiceCallBackListener = fragment as WebServiceCallBack<Any>
        gson = GsonBuilder().disableHtmlEscaping().create()
        this.serviceCategory = serviceCategory
    }
    constructor(fragment: android.app.Fragment, serviceCategory: ServiceCategory) {
        this.fragmentContext = fragment
        context = fragment.activity
        webServiceCallBackListener = this.fragmentContext as WebServiceCallBack<Any>
        gson = GsonBuilder().disableHtmlEscaping().create()
        this.serviceCategory = serviceCategory
         }

    /**
     * The listener is passed in explicitly, so the context does not need to implement
     * WebServiceCallBack; isBackground is accepted as given.
     */
    constructor(
        context: Context,
        webserviceCallback: WebServiceCallBack<Any>,
        serviceCategory: ServiceCategory,
        isBackground:Boolean
    ) {
        webServiceCallBackListener = webserviceCallback
        gson = GsonBuilder().disableHtmlEscaping().create()
        this.serviceCategory = serviceCategory
        this.context=context

    }
    /**
     * Fills the fields shared by every request, reading client id and region code from preferences
     * through the stored context; the !! on PREF_REGION_CODE throws if that key constant is null.
     */
    fun createBaseRequestModel(baseRequest: BaseRequest) {
        baseRequest.applicationId = Constants.APPLICATION_ID

        baseRequest.languageCode =  Constants.LANGUAGE_CODE+"US"

        baseRequest.clientId = PreferencesManager.newInstance(context).getStringValue(
            FrameworkUtils.PREF_CLIENT_ID
        )

        baseRequest.phoneOs = Constants.ANDROID_OS

        baseRequest.regionCode = PreferencesManager.newInstance(context).getStringValue(
            FrameworkUtils.PREF_REGION_CODE!!
        )
    }
    /**
     * Returns null after notifying the listener when offline, so callers treat null as already
     * reported; otherwise a new client is built on every call, with no caching.
     */
    fun getClient(serviceType: ServiceCategory): Retrofit? {
        if (context != null) {
            if (!FrameworkUtils.isNetworkAvailable(context)) {
                webServiceCallBackListener.onNetworkNotAvailable(Constants.NO_INTERNET)
                return null
            } else {
                createRestClient(serviceType)
            }
        } else {
            createRestClient(serviceType)
        }
        return retrofitClient
    }

    /**
     * Chooses BASE_URL by category. ODOSCAN and ODOSCANAUTH get a client with only timeouts and
     * the authenticator; every other category also gets certificate pinning and request logging.
     */
    private fun createRestClient(serviceType: ServiceCategory) {
        // Replaces the HTML-escaping-disabled instance made by the constructors.
        gson = Gson()
        if (serviceType == ServiceCategory.ODOSCAN|| serviceType == ServiceCategory.ODOSCANAUTH){
            BASE_URL=FrameworkBuildSettings.ODOMETER_BASEURL

            // Both timeouts are 10000 ms, i.e. 10 s; OkHttp consults the authenticator when a
            // response comes back 401.
            client = OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .authenticator(TokenInterceptor(context))
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                 .build()
            // The !! throws if ODOMETER_BASEURL is null, and Retrofit rejects a base URL whose
            // path does not end in a slash.
            retrofitClient = Retrofit.Builder()
                .baseUrl(BASE_URL!!)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

        }
        else {
            // PII and AUTH share the default domain; a category matched by none of these branches
            // keeps whatever BASE_URL held from the previous build or its initial value.
            if (serviceType== ServiceCategory.PII) {
                BASE_URL = FrameworkBuildSettings.GOSAFE_DEV_DOMAIN
            }
            else if (serviceType==ServiceCategory.AUTH) {
                BASE_URL = FrameworkBuildSettings.GOSAFE_DEV_DOMAIN
            }
            else if (serviceType==ServiceCategory.MIDDLEWARE) {
                // A stored server endpoint takes precedence over the default domain
                if (PreferencesManager(context).getStringValue(FrameworkUtils.GOSAFE_SERVER_ENDPOINT)!=null){
                    // A null or empty stored endpoint falls back to the default domain; a
                    // non-empty one goes through backendUrl. Each read creates a new
                    // PreferencesManager, so the key is read up to three times.
                    if (!"".equals(PreferencesManager(context).getStringValue(FrameworkUtils.GOSAFE_SERVER_ENDPOINT),true)){
                        BASE_URL = FrameworkBuildSettings.backendUrl(PreferencesManager(context).getStringValue(FrameworkUtils.GOSAFE_SERVER_ENDPOINT))
                    }
                    else{
                        BASE_URL = FrameworkBuildSettings.GOSAFE_DEV_DOMAIN
                    }
                } else{
                    BASE_URL = FrameworkBuildSettings.GOSAFE_DEV_DOMAIN
                }
            }

            val spec: ConnectionSpec
            spec =
                ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(
                        TlsVersion.TLS_1_0,
                        TlsVersion.TLS_1_1,
                        TlsVersion.TLS_1_2,
                        TlsVersion.TLS_1_3
                    )
                    .cipherSuites(
                        CipherSuite.TLS_ECDHE_RSA_WITH_3DES_EDE_CBC_SHA,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384
                    )
                    .build()

            // Pins are registered only for the host of the default domain, whatever BASE_URL is,
            // so requests to a stored endpoint on another host are not matched against them;
            // java.net.URL throws MalformedURLException if the domain is not a valid URL.
            var domainName= java.net.URL(FrameworkBuildSettings.GOSAFE_DEV_DOMAIN).host
            // OkHttp accepts a connection to the pinned host when any one of these pins matches a
            // certificate in its chain.
            val certificatePinner: CertificatePinner = CertificatePinner.Builder()
                .add(domainName, "sha256/ctiSf+o3Po252z7ObE3BHB4ZCnuHzCxH6J2vD7oK+RQ=")
                .add(domainName, "sha256/JSMzqOOrtyOT1kmau6zKhgT676hGgczD5VMdRMyJZFA=")
                .add(domainName, "sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI=")
                .build()

            var loggingInterceptor : okhttp3.logging.HttpLoggingInterceptor=HttpLoggingInterceptor()
            // BASIC logs only the request and response lines (method, URL, status, duration,
            // size), not headers or bodies.
            loggingInterceptor.level =HttpLoggingInterceptor.Level.BASIC
            client = OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
               .certificatePinner(certificatePinner)
               .addInterceptor(loggingInterceptor)
                .authenticator(TokenInterceptor(context))
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build()
            // toString turns a null BASE_URL into the text null, which Retrofit rejects as an
            // invalid base URL.
            retrofitClient = Retrofit.Builder()
                .baseUrl(BASE_URL.toString())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
        }
    }

    /**
     * Only the two upload service names are handled; any other name, or an offline state, ends
     * here with nothing sent. The controller receives this RestClient so it can call serviceCall.
     */
    fun doServiceCall(serviceName: ServiceName,requestModel:RequestBody,part: MultipartBody.Part) {
        val restClient = getClient(serviceCategory)
        if (restClient != null && (serviceName == ServiceName.UPLOAD_ODOMETERAUTHCALLBACK || serviceName == ServiceName.UPLOAD_ODOMETERIMAGE)) {
            val commonCallsService =
                restClient.create(
                    CommonApiServices::class.java
                )
            CommonCallsController(context, this, commonCallsService, serviceName,requestModel,part)


        }

    }

    fun doServiceCall(serviceName: ServiceName) {
        val restClient = getClient(serviceCategory)
        // Only the authorization callback is handled; other names are ignored after getClient has
        // run.
        if (restClient != null && serviceName == ServiceName.UPLOAD_ODOMETERAUTHCALLBACK ) {
            // Writes the job path, built from the stored scan id, into a shared
            // FrameworkBuildSettings field, so any later reader sees this value; the api/job/
            // prefix matches the URL test in serviceCall.
            FrameworkBuildSettings.ODOMETER_SCANNEDREADING ="api/job/"+ PreferencesManager.newInstance(context).getStringValue(
                LogConstants.ODOSCANID)
            val odoscanService: OdoScanService =
                restClient.create(
                    OdoScanService::class.java
                )
            OdoScanController(this, odoscanService)


        }

    }

    /**
     * Gates calls on pending token requests. Example: refresh flag true, stored expiry 1000, now
     * 2000, so 1000 < 2000 clears the flag, resets expiry to 0 and sends. If both flags are set
     * and both expiries lie in the future, nothing is sent and no callback fires.
     */
    fun doServiceCall(serviceName: ServiceName, requestModel: Any?) {
        if (getClient(serviceCategory) == null) return
        // Calls go out only when no token request is pending or the pending one has expired
        if (serviceName == ServiceName.USER_ACCESS_TOKEN) {
            // The token request itself is never held back by the pending flags.
            restCalls(serviceName, requestModel)
        }
        else if (!PreferencesManager.newInstance(context).getBooleanValue(UtilConstants.ISREFRESHTOKEN_REQUESTED)
            && !PreferencesManager.newInstance(context).getBooleanValue(UtilConstants.ISStaticAccesstoken_REQUESTED)) {
            restCalls(serviceName, requestModel)
        }else if(PreferencesManager.newInstance(context).getValue(
                UtilConstants.REFRESHTOKEN_REQUEST_EXPIRYTIME
        )< System.currentTimeMillis()){
            PreferencesManager.newInstance(context).setBooleanValue(
                UtilConstants.ISREFRESHTOKEN_REQUESTED,
                false
            )
            PreferencesManager.newInstance(context).setValue(
                UtilConstants.REFRESHTOKEN_REQUEST_EXPIRYTIME,
                0L
            )
            restCalls(serviceName, requestModel)
        }else if(PreferencesManager.newInstance(context).getValue(
                UtilConstants.STATICACCESSTOKEN_REQUEST_EXPIRYTIME
            )< System.currentTimeMillis()){
            PreferencesManager.newInstance(context).setBooleanValue(
                UtilConstants.ISStaticAccesstoken_REQUESTED,
                false
            )
            PreferencesManager.newInstance(context).setValue(
                UtilConstants.STATICACCESSTOKEN_REQUEST_EXPIRYTIME,
                0L
            )
            restCalls(serviceName, requestModel)
        }


    }

    /**
     * Picks the API interface from the serviceCategory field rather than from serviceName, and
     * reads retrofitClient, which must already be built by getClient. Any category other than AUTH
     * and PII, ODOSCAN included, goes to the middleware controller.
     */
    fun restCalls(serviceName: ServiceName,requestModel: Any?){
        if (serviceCategory == ServiceCategory.AUTH) {
            val authApiInterfaces =
                retrofitClient.create(AuthApiInterfaces::class.java)
            AuthController(context, this, authApiInterfaces, serviceName, requestModel)


        } else if (serviceCategory == ServiceCategory.PII) {
            val piiApiServices =
                retrofitClient.create(PIIApiServices::class.java)
            PIIController(context, this, piiApiServices, serviceName, requestModel)

        } else {
            val middlewareApiServices =
                retrofitClient.create(MiddlewareApiServices::class.java)
            MiddlewareController(context, this, middlewareApiServices, serviceName, requestModel)

        }
    }
    /**
     * Sends the call asynchronously; on Android, Retrofit runs these callbacks on the main thread
     * by default.
     */
    public fun serviceCall(call: Call<Any>) {

        println("Retrofit request => " + gson.toJson(call.request().url))
        call.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>?) {

                try {
                    GSLogger.showLog("Retrofit responseCode => " + response!!.code())
                    // For a 200 the order matters: a job URL with a body succeeds at once, a null
                    // body is an error, and any other body is inspected as JSON.
                    if (response.code() == 200) {
                        if (call.request().url.toString().contains("api/job/")&&(response.body()!=null)) {
                            webServiceCallBackListener.onSuccess(call,response.body()!!)
                        } else if (response.body() == null) {
                            if (call.request().url.toString().contains(Constants.TOKEN_URL_STRING)) {
                                // Retrofit sets errorBody to null for successful responses, so
                                // with a 200 and null body this parses {} and reports the
                                // server_error string.
                                val jsonObj = JSONObject(response.errorBody()?.string() ?: "{}")
                                webServiceCallBackListener.onError(
                                    call,
                                    jsonObj.optString("error_description", context.getString(R.string.server_error))
                                )
                            } else {
                                webServiceCallBackListener.onError(
                                    call,
                                    response.errorBody()?.string() ?: context.getString(R.string.server_error)
                                )
                            }
                        } else {
                            // The body's declared type is Any, so it is re-serialized to a
                            // JSONObject to look up keys.
                            val json = JSONObject(gson.toJson(response.body()))
                            // Token responses are delivered as is, never decrypted.
                            if (json.has(Constants.ACCESS_TOKEN)) {
                                webServiceCallBackListener.onSuccess(call, response.body()!!)
                            } else {
                                // The status is compared with FAILED ignoring case; the error
                                // description is used when present, otherwise a fixed message.
                                if(json.optString(FrameworkBuildSettings.STATUS).equals(FrameworkBuildSettings.FAILED,true)){
                                    if ((json.has(Constants.ERROR_DESCRIPTION))) {
                                        webServiceCallBackListener.onError(
                                            call,
                                            json.getString(Constants.ERROR_DESCRIPTION)
                                        )
                                    } else {
                                        webServiceCallBackListener.onError(
                                            call,
                                            "Service Failed"
                                        )
                                    }
                                }else{

                                    // When an auth token is stored it serves as the key to decrypt
                                    // the piKeys fields before delivery; decryptData returns an
                                    // object of the body's own class.
                                    if (PreferencesManager(context).getStringValue(FrameworkUtils.AUTH_TOKEN)!=null) {

                                        webServiceCallBackListener.onSuccess(call,decryptData(response.body(),PreferencesManager(context).getStringValue(
                                            FrameworkUtils.AUTH_TOKEN)))
                                    }else{
                                        webServiceCallBackListener.onSuccess(call,response.body()!!)
                                    }

                                }


                            }
                        }
                    } else {

                        // Retrofit gives a body only for 2xx codes, so this branch matters for
                        // codes like 201: a 201 with a body on a job URL succeeds, while a 201
                        // elsewhere reports Service Failed.
                        if(call.request().url.toString().contains("api/job/")&&(response.body()!=null)){
                            webServiceCallBackListener.onSuccess(call,response.body()!!)
                        }

                        else if(response.code()==400){
                            // Only a 400 on the password grant URL gets the credentials message;
                            // every other 400 gets the generic one.
                            if(call.request().url.toString().contains("userauth/oauth/token?grant_type=password")) {
                                webServiceCallBackListener.onError(call, "Invalid Username or password")
                            }else{
                                webServiceCallBackListener.onError(call, "Service Failed")
                            }
                        }else {
                            webServiceCallBackListener.onError(call, "Service Failed")
                        }

                    }
                } catch (e: JSONException) {
                    GSLogger.showLog(e)
                    e.printStackTrace()
                    webServiceCallBackListener.onError(call, e.message!!)
                } catch (e: IOException) {
                    GSLogger.showLog(e)
                    e.printStackTrace()
                    webServiceCallBackListener.onError(call, e.message!!)
                } catch (e: Exception) {
                    GSLogger.showLog(e)
                    e.printStackTrace()
                   // A null or empty exception message is replaced by the server_error string so
                   // the listener always gets text.
                   if(e.message.isNullOrEmpty()){
                       webServiceCallBackListener.onError(call, context.getString(R.string.server_error))
                   }else{
                       webServiceCallBackListener.onError(call, e.message)
                   }

                }
            }

            // Connection failures, timeouts and cancellations arrive here; localizedMessage may be
            // null.
            override fun onFailure(call: Call<Any>, t: Throwable) {
                webServiceCallBackListener.onError(call, t.localizedMessage)
            }
        })
    }

    /**
     * Builds a separate Retrofit on the token port and overwrites retrofitClient, so a later
     * restCalls without getClient would use it. Without a built client, Retrofit creates its own
     * default OkHttpClient without the authenticator or pins.
     */
    fun <S> createService(serviceClass: Class<S>): S {
        BASE_URL = "http://10.133.28.10:" + TOKEN_PORT
        val builder = Retrofit.Builder()
            .baseUrl(BASE_URL!!)
            .addConverterFactory(GsonConverterFactory.create(gson))
        if (::client.isInitialized) builder.client(client)
        retrofitClient = builder.build()
        return retrofitClient.create(serviceClass)
    }



    /**
     * Serializes the object to JSON, encrypts with key each field named in Constants.piKeys that
     * is present, and deserializes back into the same class; the input object itself is left
     * unchanged.
     */
    fun encryptData(requestObject: Any, key: String): Any{
        var request: JSONObject? = null

        try {

            // Example: {name:A, id:5} with piKeys [name] comes back with name replaced by its
            // ciphertext and id untouched.
            request = JSONObject(gson.toJson(requestObject))

            val encrytionTest = AES256()



            for (i in 0 until Constants.piKeys!!.size) {
                // Keys missing from the object are skipped, and a field that fails to encrypt
                // keeps its plain value while the loop continues.
                if (request.has(Constants.piKeys!![i])) {
                    try {
                        request.put(Constants.piKeys!![i],
                            encrytionTest.encrypt(
                                request.getString(Constants.piKeys!![i])!!,
                                key)
                        )

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return gson.fromJson(request.toString(),requestObject.javaClass)
    }


    /**
     * Mirror of encryptData: decrypts each piKeys field present using key and rebuilds an object
     * of the input's runtime class; the !! at the end throws when the input is null.
     */
    fun decryptData(
        jsonObject: Any?,
        key: String,
    ): Any {
        var response: JSONObject? = null

        val length: Int

        try {

            response = JSONObject(gson.toJson(jsonObject))

            val decryptionTest = AES256()

            length = Constants.piKeys!!.size

            for (i in 0 until length) {

                if (response.has(Constants.piKeys!![i])) {
                    // A field that fails to decrypt keeps its stored value, so one bad field does
                    // not stop the rest.
                    try {
                        response.put(
                            Constants.piKeys!![i],
                            decryptionTest.decrypt(
                                response.getString(Constants.piKeys!![i])!!,
                                key
                            )
                        )

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                }
            }


        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return gson.fromJson(response.toString(),jsonObject!!.javaClass)
    }

    /**
     * Encrypts the whole string with the fixed key from Constants rather than a caller-supplied
     * one; returns null on any failure, so callers must handle null.
     */
    fun encryptAuthData(
        request: String
    ): String? {

        val encrytionTest = AES256()
        try {
            return encrytionTest.encrypt(
                request,
                String(Constants.aes256EncryptionKey!!)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
    fun doFileUpload() {}

}
