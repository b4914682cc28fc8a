package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.okhttp

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Sends one request with OkHttp and hands the parsed response model to the callback on the main
 * thread. The response JSON is parsed by Gson into the class the caller passes.
 *
 * serviceCall (JSON body, or none for GET) reports through onSuccess(call, model) and
 * onError(call, exception). serviceCallWithFormRequest (form-encoded POST) reports through
 * onSuccess(model) and onError(exception). A request that cannot even be built, for example
 * because of a malformed URL, is reported through onError(exception) in both cases.
 */
class OKHttpHelper<T>(private val callback: WebserviceCallback<T>) {

    /**
     * Receives the outcome of an OKHttpHelper request.
     */
    interface WebserviceCallback<T> {

        /**
         * A serviceCall request got a 2xx reply whose body was parsed into the response class.
         */
        fun onSuccess(call: Call?, responseModel: T)

        /**
         * A serviceCallWithFormRequest request got a 2xx reply whose body was parsed into the
         * response class.
         */
        fun onSuccess(responseModel: T)

        /**
         * A serviceCall request failed: no connection, a non-2xx reply or a body that does not
         * parse.
         */
        fun onError(call: Call, exception: Exception)

        /**
         * A form request failed, or a request could not be built.
         */
        fun onError(exception: Any)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Sends request as JSON with the given method. GET sends no body, so request may be null.
     * Calls to the app's own service URL carry the stored user access token as a Bearer
     * Authorization header.
     */
    fun serviceCall(context: Context, method: String, url: String, request: Any?, responseClass: Class<*>) {
        val httpRequest: Request
        try {
            val builder = Request.Builder().url(url)
            if (method.equals(WebserviceConfigurations.REQUEST_GET, true)) {
                builder.get()
            } else {
                val json = if (request == null) "{}" else Gson().toJson(request)
                builder.method(method, json.toRequestBody(WebserviceConfigurations.JSON))
            }
            val token = PreferencesManager(context).getStringValue(FrameworkUtils.USER_ACCESS_TOKEN)
            if (url.startsWith(FrameworkBuildSettings.GOSAFE_SERVICE_URL) && !token.isNullOrEmpty()) {
                builder.header(FrameworkBuildSettings.HEADER_AUTHORIZATION, FrameworkBuildSettings.HEADER_BEARER + token)
            }
            httpRequest = builder.build()
        } catch (e: Exception) {
            GSLogger.showLog(e)
            mainHandler.post { callback.onError(e) }
            return
        }
        client().newCall(httpRequest).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callback.onError(call, e) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val model = parse(response, responseClass)
                    mainHandler.post { callback.onSuccess(call, model) }
                } catch (e: Exception) {
                    GSLogger.showLog(e)
                    mainHandler.post { callback.onError(call, e) }
                }
            }
        })
    }

    /**
     * POSTs params form-encoded to url.
     */
    fun serviceCallWithFormRequest(context: Context, url: String, params: HashMap<String, String>, responseClass: Class<*>) {
        val httpRequest: Request
        try {
            val form = FormBody.Builder()
            for ((key, value) in params) {
                form.add(key, value)
            }
            httpRequest = Request.Builder().url(url).post(form.build()).build()
        } catch (e: Exception) {
            GSLogger.showLog(e)
            mainHandler.post { callback.onError(e) }
            return
        }
        client().newCall(httpRequest).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callback.onError(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val model = parse(response, responseClass)
                    mainHandler.post { callback.onSuccess(model) }
                } catch (e: Exception) {
                    GSLogger.showLog(e)
                    mainHandler.post { callback.onError(e) }
                }
            }
        })
    }

    private fun client(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(WebserviceConfigurations.THIRTY_SECONDS, TimeUnit.MILLISECONDS)
            .readTimeout(WebserviceConfigurations.THIRTY_SECONDS, TimeUnit.MILLISECONDS)
            .build()
    }

    /**
     * Throws IOException for a non-2xx reply or an empty body.
     */
    @Suppress("UNCHECKED_CAST")
    private fun parse(response: Response, responseClass: Class<*>): T {
        response.use {
            if (!it.isSuccessful) {
                throw IOException("HTTP " + it.code)
            }
            val body = it.body?.string()
            if (body.isNullOrEmpty()) {
                throw IOException("Empty response body")
            }
            return Gson().fromJson(body, responseClass) as T
        }
    }
}
