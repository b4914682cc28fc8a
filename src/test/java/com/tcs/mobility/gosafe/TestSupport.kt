package com.tcs.mobility.gosafe

import android.content.Context
import android.os.Looper
import android.provider.Settings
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * What the Robolectric tests share: the backend stand-in, the paused main looper, a logged-in session.
 */
object TestSupport {

    /** The running backend stand-in (set by [startBackend]). */
    var backend: BackendStandIn? = null
        private set

    /** The gosafe.backend.url the build set before [startBackend] (an unused local port), put back by [stopBackend]. */
    private var previousUrl: String? = null

    /** The Android id [startBackend] gives the device (the app derives the key of its stored data from it). */
    const val ANDROID_ID = "5f2c8e41a7b39d60"

    /**
     * Starts the backend stand-in on a free port and points the app at it (gosafe.backend.url). Also gives the
     * device its Android id and its battery state (at 80 %), which every device has and Robolectric leaves unset.
     */
    fun startBackend(): BackendStandIn {
        androidRetrofit()
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, ANDROID_ID)
        RuntimeEnvironment.getApplication().sendStickyBroadcast(android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100))
        val standIn = BackendStandIn()
        previousUrl = System.setProperty(FrameworkBuildSettings.BACKEND_URL_PROPERTY, standIn.start())
        backend = standIn
        return standIn
    }

    fun stopBackend() {
        backend?.stop()
        backend = null
        previousUrl?.let { System.setProperty(FrameworkBuildSettings.BACKEND_URL_PROPERTY, it) } ?: System.clearProperty(FrameworkBuildSettings.BACKEND_URL_PROPERTY)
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
        prefs.setStringValue(FrameworkUtils.PREF_REGION_CODE!!, data.regionCode)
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

    /**
     * Taps row [position] of [list] as a finger does (down and up at its centre), for the lists whose rows
     * the app handles through a touch listener (RecyclerItemClickListener) rather than a click listener.
     */
    fun tapRow(list: androidx.recyclerview.widget.RecyclerView, position: Int) {
        val row = list.layoutManager!!.findViewByPosition(position)!!
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val time = android.os.SystemClock.uptimeMillis()
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, x, y, 0))
    }

    /** Every fragment [activity] shows, with those in the screens' own (child) fragment managers. */
    fun fragments(activity: androidx.fragment.app.FragmentActivity): List<androidx.fragment.app.Fragment> {
        fun all(manager: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> =
                manager.fragments.flatMap { listOf(it) + if (it.isAdded) all(it.childFragmentManager) else emptyList() }
        return all(activity.supportFragmentManager)
    }

    /**
     * Stands in for the fingerprint sensor, which the host lacks: hands the biometric prompt open in [activity]
     * a match, or the error [error] (e.g. BiometricPrompt.ERROR_NEGATIVE_BUTTON), through the library's
     * callback to the app.
     */
    fun biometricResult(activity: androidx.fragment.app.FragmentActivity, error: Int? = null) {
        val model = androidx.lifecycle.ViewModelProvider(activity).get(androidx.biometric.BiometricViewModel::class.java)
        val callback = model.javaClass.getDeclaredMethod("getClientCallback").apply { isAccessible = true }
                .invoke(model) as androidx.biometric.BiometricPrompt.AuthenticationCallback
        if (error != null) return callback.onAuthenticationError(error, "")
        val result = androidx.biometric.BiometricPrompt.AuthenticationResult::class.java
                .getDeclaredConstructor(androidx.biometric.BiometricPrompt.CryptoObject::class.java, Int::class.javaPrimitiveType)
                .apply { isAccessible = true }.newInstance(null, androidx.biometric.BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)
        callback.onAuthenticationSucceeded(result)
    }

    /**
     * Passes the lock of the main screen [activity] as a right PIN does (authsuccess) and waits for home; the user
     * closes its prompts (battery, phone state ...) before going on.
     */
    fun unlock(activity: com.tcs.mobility.gosafe.newui.activities.RootMenuActivity): com.tcs.mobility.gosafe.newui.activities.RootMenuActivity {
        activity.changeFragment(activity.getString(com.tcs.mobility.gosafe.ui.R.string.authsuccess), null)
        runUntil { activity.supportFragmentManager.findFragmentByTag(activity.getString(com.tcs.mobility.gosafe.ui.R.string.achievementtag))?.isResumed == true }
        activity.supportFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>().forEach { it.dismiss() }
        return activity
    }

    /**
     * Starts the main screen on a phone [readyToDrive], passes its lock as a right PIN does (authsuccess) and
     * opens the screen that [key] names, as the side menu and the screens' buttons do (changeFragment).
     */
    fun openScreen(key: Int, bundle: android.os.Bundle? = null): com.tcs.mobility.gosafe.newui.activities.RootMenuActivity {
        readyToDrive(RuntimeEnvironment.getApplication())
        val activity = org.robolectric.Robolectric.buildActivity(com.tcs.mobility.gosafe.newui.activities.RootMenuActivity::class.java).setup().get()
        activity.changeFragment(activity.getString(com.tcs.mobility.gosafe.ui.R.string.authsuccess), null)
        // home comes first; the user closes its prompts (battery, phone state ...) before going on
        runUntil { activity.supportFragmentManager.findFragmentByTag(activity.getString(com.tcs.mobility.gosafe.ui.R.string.achievementtag))?.isResumed == true }
        activity.supportFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>().forEach { it.dismiss() }
        activity.changeFragment(activity.getString(key), bundle)
        runUntil { activity.supportFragmentManager.findFragmentByTag(activity.getString(key))?.isResumed == true }
        return activity
    }

    /**
     * A finished trip [tripId] of the logged-in driver as recording and upload leave it: at the stand-in (sent
     * through trips/submit, with the fields of [json] added, e.g. events) and as a submitted row of the Trip
     * table ([local] sets more of it). Starts an hour ago, lasts 20 minutes, 10 miles.
     */
    fun addTrip(context: Context, tripId: String, json: JsonObject = JsonObject(),
                local: newframework.newdatamodel.TripBean.() -> Unit = {}): newframework.newdatamodel.TripBean {
        val start = System.currentTimeMillis() - 3_600_000
        val trip = JsonObject().apply {
            addProperty("tripId", tripId); addProperty("startTime", start); addProperty("endTime", start + 1_200_000)
            addProperty("distance", 10.0); addProperty("startLocation", "12.9700,77.5900"); addProperty("endLocation", "12.9900,77.6100")
        }
        json.entrySet().forEach { trip.add(it.key, it.value) }
        val token = PreferencesManager(context).getStringValue(FrameworkUtils.USER_ACCESS_TOKEN)
        post(backend!!.baseUrl + "trips/submit", JsonObject().apply { add("trips", com.google.gson.JsonArray().apply { add(trip) }) }.toString(), "Bearer $token")
        val bean = newframework.newdatamodel.TripBean().apply {
            this.tripId = tripId; customerId = DbEngine.getInstance(context)!!.customerId; startTime = start; endTime = start + 1_200_000
            startLocation = "12.9700,77.5900"; endLocation = "12.9900,77.6100"; distance = 16093.4; score = 80.0; isSubmittedTrip = 1
            terminationId = com.tcs.mobility.gosafe.drivingengine.utils.kotlin.DEConstants.TerminationId.AUTO_STOP
            setStopReason(-1) // a stop reason of 0 or more is stored as a deleted trip
        }
        bean.local()
        DbEngine.getInstance(context)!!.insertOrUpdateTrip(bean)
        return bean
    }

    /**
     * Makes Retrofit hand its replies to the main looper, as on a device, where the screens' callbacks expect
     * them: Retrofit picks its Android platform by the VM's name ("Dalvik"), which the host JVM lacks. Takes
     * effect where Retrofit has not been used yet in this sandbox ([startBackend] calls it before any call).
     */
    fun androidRetrofit() {
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform", true, TestSupport::class.java.classLoader)
        } finally {
            System.setProperty("java.vm.name", vm)
        }
    }

    /**
     * The phone as trip detection needs it: location permission granted, location on in high-accuracy mode
     * (GPS and network providers on), battery at 80 %; and BLUETOOTH, which Android grants the app at install
     * (its target, 29, needs it on every version) and Robolectric leaves ungranted.
     */
    fun readyToDrive(context: Context) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.BLUETOOTH)
        val lm = shadowOf(context.getSystemService(android.location.LocationManager::class.java))
        lm.setLocationEnabled(true)
        lm.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true)
        lm.setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true)
        context.sendStickyBroadcast(android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100))
    }

    /**
     * A drive north from 12.9, 77.6 as the phone's GPS reports it: fixes one second apart, timed from an hour
     * ago (the host clock, which the app reads too, runs on unfaked); moving [fixTime] on makes a pause.
     */
    class Drive(private val context: Context) {
        private var lat = 12.9
        var fixTime = System.currentTimeMillis() - 3600000

        /** Feeds [count] fixes at [speed] m/s. */
        fun drive(count: Int, speed: Float) {
            val lm = shadowOf(context.getSystemService(android.location.LocationManager::class.java))
            repeat(count) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                lat += speed / 111190.0
                fixTime += 1000
                lm.simulateLocation(android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply {
                    latitude = lat; longitude = 77.6; this.speed = speed; accuracy = 5f; time = fixTime
                    elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
                })
            }
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Gives the device the FCM registration token a phone keeps after its first start (Firebase's own token
     * cache), which this host, without Play services, can't get: the app's token requests then answer from it.
     */
    fun fcmRegistration(token: String = "fcm-token-of-this-device") {
        val iid = com.google.firebase.iid.FirebaseInstanceId.getInstance()
        fun member(name: String, owner: Any?) = iid.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)
        val metadata = member("metadata", iid) as com.google.firebase.iid.Metadata
        val store = member("store", null)!!
        val subtype = iid.javaClass.getDeclaredMethod("getSubtype").apply { isAccessible = true }.invoke(iid)
        val senderId = com.google.firebase.iid.Metadata.getDefaultSenderId(com.google.firebase.FirebaseApp.getInstance())
        store.javaClass.getDeclaredMethod("saveToken", String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java).apply { isAccessible = true }
                .invoke(store, subtype, senderId, "*", token, metadata.appVersionCode)
    }

    /**
     * Drops the database engine that an earlier test of this sandbox left behind (DbEngine keeps the first
     * context it was given, and with it that test's database), so this test's app gets its own, empty one.
     */
    fun freshDatabase() {
        DbEngine::class.java.getDeclaredField("_dbEngine").apply { isAccessible = true }.set(null, null)
    }

    /**
     * [freshDatabase], and drops the PreferencesHandler that an earlier test left behind with its settings
     * (e.g. a disabled trip mode), so this test's app reads its own.
     */
    fun freshAppState() {
        freshDatabase()
        com.tcs.mobility.gosafe.framework.kotlin.PreferencesHandler.mThis = null
    }

    /**
     * Drops the process-wide singletons that outlive a test's Application under Robolectric (on a device the
     * Application lives as long as they do) and keep that Application: the InterruptsReceiver, the
     * PreferencesHandler and, with [broadcasts] (after a test only: the Application registers its own receivers
     * on it when it starts), the LocalBroadcastManager, whose receivers would otherwise reach later tests.
     */
    fun resetSingletons(broadcasts: Boolean = false) {
        if (broadcasts) org.robolectric.util.ReflectionHelpers.setStaticField(androidx.localbroadcastmanager.content.LocalBroadcastManager::class.java, "mInstance", null)
        org.robolectric.util.ReflectionHelpers.setStaticField(com.tcs.mobility.gosafe.framework.kotlin.InterruptsReceiver::class.java, "instance", null)
        org.robolectric.util.ReflectionHelpers.setStaticField(com.tcs.mobility.gosafe.framework.kotlin.PreferencesHandler::class.java, "mThis", null)
    }

    /** The usual start of a test behind the login: an empty database, the stand-in running, a logged-in session. */
    fun startLoggedIn(app: Context) {
        freshDatabase()
        resetSingletons()
        startBackend()
        loginSession(app)
    }

    /** The usual end of a test: the stand-in stopped and the singletons, broadcasts too, dropped. */
    fun finish() {
        stopBackend()
        resetSingletons(broadcasts = true)
    }
}
