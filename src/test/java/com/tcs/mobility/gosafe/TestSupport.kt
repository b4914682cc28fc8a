package com.tcs.mobility.gosafe

import android.content.Context
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getuserdetails.kotlin.GetUserStatusResponseDTO
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.stubs.backend.BackendStandIn
import com.tcs.mobility.gosafe.ui.utils.kotlin.GSBuildSettings
import com.tcs.mobility.gosafe.ui.utils.kotlin.GuiUtils
import com.tcs.mobility.gosafe.ui.utils.kotlin.SessionManager
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import newframework.newdatabase.DbEngine
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * What the Robolectric tests share: the backend stand-in, the paused main looper, a logged-in session.
 */
object TestSupport {

    /** The running backend stand-in (set by [startBackend]). */
    var backend: BackendStandIn? = null
        private set

    /** Starts the backend stand-in on a free port and points the app at it (gosafe.backend.url). */
    fun startBackend(): BackendStandIn {
        val standIn = BackendStandIn()
        System.setProperty(FrameworkBuildSettings.BACKEND_URL_PROPERTY, standIn.start())
        backend = standIn
        return standIn
    }

    fun stopBackend() {
        backend?.stop()
        backend = null
        System.clearProperty(FrameworkBuildSettings.BACKEND_URL_PROPERTY)
    }

    /**
     * Runs the paused main looper until [condition] holds or [timeoutMs] (real time) passes; the looper's clock
     * moves on with real time, so delayed tasks run too. Network replies come on OkHttp threads and are posted
     * to the main looper, so this is how a test waits for them. Returns whether the condition held.
     */
    fun runUntil(timeoutMs: Long = 10000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        val looper = shadowOf(Looper.getMainLooper())
        while (true) {
            looper.idleFor(Duration.ofMillis(20))
            if (condition()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    /**
     * Enrols [email] with [pin] at the running stand-in (client token, registration with the EULA accepted),
     * logs in (password grant, getUserStatus) over its HTTP API and stores the session as UserLoginFragment
     * leaves it after a login: tokens, account preferences, the expiry date the stand-in gave (the account
     * check stays as it answers), the user row and the login session. Returns the driver id.
     */
    fun loginSession(context: Context, email: String = "driver@example.com", pin: String = "1234",
                     nickName: String = "Driver"): String {
        val url = backend!!.baseUrl
        val client = post(url + "userauth/oauth/token?grant_type=client_credentials", "", "Basic Y2xpZW50OnNlY3JldA==")
        val registration = JsonObject().apply {
            addProperty("uniqueId", email); addProperty("password", pin); addProperty("nickName", nickName)
            add("eulaDetails", JsonObject().apply { addProperty("eulaId", 1); addProperty("acceptanceStatus", 1) })
        }
        post(url + "enrollmentService/user/registration", registration.toString(), "Bearer " + client.get("access_token").asString)
        val tokens = post(url + "userauth/oauth/token?grant_type=password&username=$email&password=$pin", "", "Basic Y2xpZW50OnNlY3JldA==")
        val accessToken = tokens.get("access_token").asString
        val status = Gson().fromJson(post(url + "enrollmentService/user/getUserStatus", "{}", "Bearer $accessToken"), GetUserStatusResponseDTO::class.java)
        val data = status.data!!

        val prefs = PreferencesManager(context)
        prefs.setStringValue(FrameworkUtils.USER_ACCESS_TOKEN, accessToken)
        prefs.setStringValue(FrameworkUtils.KEY_REFRESH_TOKEN, tokens.get("refresh_token").asString)
        val userBean = GuiUtils.getUserBeanFromResponseBean(context, status)
        GSBuildSettings.initializeAppSettings(context)
        prefs.setStringValue(FrameworkUtils.PREF_EMAIL, email)
        prefs.setStringValue(FrameworkUtils.PREF_PIN, pin)
        prefs.setStringValue(FrameworkUtils.USER_NICK_NAME, data.nickName)
        prefs.setStringValue(FrameworkUtils.GOSAFE_SERVER_ENDPOINT, data.serverEndPoint)
        prefs.setStringValue(FrameworkUtils.PREF_DRIVER_ID, data.appUserId)
        prefs.setStringValue("driverId", data.appUserId)
        prefs.setStringValue(FrameworkUtils.PREF_CLIENT_ID, data.clientId)
        prefs.setStringValue(FrameworkUtils.PREF_REGION_CODE, data.regionCode)
        prefs.setStringValue(FrameworkUtils.IS_PROFILE_PRIVATE, data.isPrivate.toInt().toString())
        prefs.setBooleanValue(FrameworkUtils.ISPRIMARY, data.userType == "P")
        val db = DbEngine.getInstance(context)!!
        db.insertUser(userBean)
        db.insertLastUpdateTime(userBean.membershipId!!, System.currentTimeMillis())
        prefs.setValue(FrameworkUtils.EXPIRY_DATE, data.expiryDate)
        SessionManager(context).createLoginSession(userBean.membershipId!!)
        prefs.setBooleanValue(PreferencesManager.LOGIN, true)
        prefs.setBooleanValue(PreferencesManager.FRESH_USER, true)
        return userBean.membershipId!!
    }

    /** POSTs [body] (JSON) with the Authorization [auth] and returns the JSON reply; fails on a non-2xx reply. */
    private fun post(url: String, body: String, auth: String): JsonObject {
        val request = Request.Builder().url(url).header("Authorization", auth)
                .post(body.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { response ->
            val text = response.body!!.string()
            check(response.isSuccessful) { "$url: ${response.code} $text" }
            return JsonParser().parse(text).asJsonObject
        }
    }
}
