package com.tcs.mobility.gosafe.stubs.backend

/*
 * Stand-in for the app's own backend, which cannot be had here: a small HTTP server on this machine that
 * serves, in one place, the endpoints the app calls on its OAuth token service (userauth/oauth/token), its
 * enrollment service (enrollmentService/...) and its middleware (trips, scores, badges, challenges,
 * leaderboard, rewards, rules, violations, vehicles, feedback, FAQ, tips, logs, device tokens), with the
 * request and response shapes of the app's models. It keeps what the app sends (BackendStore) and answers
 * reads from that; the tokens it issues are checked on later calls and expire; scores, trends, leaderboard,
 * points and badges are computed from the trips it has received.
 *
 * The account check stays in force: the answer to the validity question (getEnvSettings "isValid", and
 * userStatus of getIntegratedTripData) is always "expired", and the expiry date handed out at enrolment and
 * login is the enrolment time itself, never a date ahead, so the account status it reports is "expired" (2)
 * too. Tokens are still issued for a right PIN, so the other jobs can be tried behind that check.
 *
 * The outside services the app also calls (odometer reading, public-transport check, places search) get
 * their own plain stand-ins in OdometerReadingStandIn, PublicTransportStandIn and PlacesSearchStandIn.
 *
 * Run on its own: main() below (port as first argument or -Dgosafe.backend.port, default 8090); in a test:
 * BackendStandIn().start() on a free port.
 * The app is pointed at it with the system property gosafe.backend.url (see FrameworkBuildSettings).
 */

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayInputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.zip.GZIPInputStream

/** One HTTP request as the handlers see it. */
class StandInRequest(val method: String, val path: String, val query: Map<String, String>,
                     val headers: Map<String, String>, val body: ByteArray) {
    val text: String by lazy { String(body, Charsets.UTF_8) }

    /** The body as a JSON object (empty when it is none). */
    val json: JsonObject by lazy {
        try { JsonParser().parse(text) as? JsonObject ?: JsonObject() } catch (e: Exception) { JsonObject() }
    }

    /** The body as url-encoded form fields. */
    val form: Map<String, String> by lazy { parseForm(text) }

    fun header(name: String): String = headers[name.lowercase()] ?: ""

    /** The token of the Authorization header, with or without its "Bearer " prefix. */
    val bearer: String
        get() {
            val h = header("Authorization").trim()
            return if (h.startsWith("Bearer ", true)) h.substring(7).trim() else if (h.startsWith("Basic ", true)) "" else h
        }

    fun str(name: String): String = Trip.str(json, name)

    companion object {
        fun parseForm(text: String): Map<String, String> = text.split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
    }
}

/** One HTTP reply. */
class StandInReply(val code: Int, val body: String, val contentType: String = "application/json")

/**
 * The backend stand-in server. [accessTokenSeconds] is the life of an access or client token,
 * [refreshTokenSeconds] that of a refresh token; [clock] gives the time in milliseconds.
 */
class BackendStandIn(private val accessTokenSeconds: Long = 3600, private val refreshTokenSeconds: Long = 30L * 24 * 3600,
                     private val clock: () -> Long = { System.currentTimeMillis() }) {

    val store = BackendStore()
    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private var server: HttpServer? = null

    /** Client tokens (client_credentials grant) to their expiry time. */
    private val clientTokens = HashMap<String, Long>()
    /** Access tokens to (driverId, expiry time). */
    private val accessTokens = HashMap<String, Pair<String, Long>>()
    /** Refresh tokens to (driverId, expiry time). */
    private val refreshTokens = HashMap<String, Pair<String, Long>>()

    /** The key the app encrypts the user name and PIN of the password grant with (two spellings in the app). */
    private val clientKeys = arrayOf(String(charArrayOf('K', 'E', 'Y', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', '0', '0', '0', '0')),
            String(charArrayOf('K', 'E', 'Y', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R')))

    private val odometer = OdometerReadingStandIn()
    private val publicTransport = PublicTransportStandIn()
    private val places = PlacesSearchStandIn(store)

    /** The base URL the server answers on, ending in "/" (set by start). */
    var baseUrl: String = ""
        private set

    /** The endpoints, by the end of their path. */
    private val routes: Map<String, (StandInRequest) -> StandInReply> = mapOf(
            "userauth/oauth/token" to ::token,
            "enrollmentService/user/validateEmail" to pii(::validateEmail),
            "enrollmentService/user/validateNickName" to pii(::validateNickName),
            "enrollmentService/user/getEULA" to pii(::getEula),
            "enrollmentService/user/registration" to pii(::registration),
            "enrollmentService/user/getUserStatus" to user(::getUserStatus),
            "enrollmentService/getEnvSettings" to user(::getEnvSettings),
            "enrollmentService/user/resetPassword" to pii(::resetPassword),
            "enrollmentService/user/forgetPassword" to pii(::forgetPassword),
            "driver/updateToken" to user(::updateToken),
            "driver/getSecondaryDrivers" to user(::getSecondaryDrivers),
            "driver/updateNickName" to user(::updateNickName),
            "uploadLog" to user(::uploadLog),
            "getFeedbacks" to user(::getFeedbacks),
            "submitFeedback" to user(::submitFeedback),
            "getGiftCards" to user(::getGiftCards),
            "orderGiftCard" to user(::orderGiftCard),
            "rewards/discount" to user(::rewardsDiscount),
            "getRewardPoints" to user(::rewardPoints),
            "tips/getAll" to user(::tips),
            "getFaq" to user(::faq),
            "challenges/get" to user(::challengesGet),
            "challenges/getChallengeConfigData" to user(::challengeConfig),
            "challenges/accept" to user(::challengeAccept),
            "badges/get" to user(::badgesGet),
            "badges/getOnDemandUpdates" to user(::badgeUpdates),
            "score/scoreProgressGraph" to user(::scoreProgressGraph),
            "getLeaderboard" to user(::leaderboard),
            "getIntegratedTripData" to user(::integratedTripData),
            "trips/submit" to user(::submitTrips),
            "trips/getRecentTrips" to user(::recentTrips),
            "trips/getTripDetails" to user(::tripDetails),
            "trips/gpstrial" to user(::gpsTrail),
            "trips/getspeedingdetails" to user(::speedingDetails),
            "trips/getAnomalusTrip" to user(::anomalousTrips),
            "trips/getmissingtripdetails" to user(::missingTripDetails),
            "trips/ackmissingtrip" to user(::ackMissingTrip),
            "trips/verifyTrip" to user(::verifyTrip),
            "trips/submitusertagging" to user(::tagTrips),
            "trips/remove" to user(::removeTrip),
            "stitchedTripsAction" to user(::stitchedTripsAction),
            "getAlternateRoutes" to user(::alternateRoutes),
            "violation/get" to user(::violationsGet),
            "violation/add" to user(::violationsAdd),
            "rules/getPrimaryRules" to user(::primaryRules),
            "rules/setRules" to user(::setRules),
            "setRules" to user(::setRules),
            "rules/retrieveRules" to user(::retrieveRules),
            "vehicle/addVehicle" to user(::addVehicle),
            "trainride/uploadtrip" to publicTransport::handle,
            "maps/api/place/textsearch/json" to places::handle)

    /** Starts the server on 127.0.0.1:[port] (0 picks a free port) and returns its base URL. */
    fun start(port: Int = 0): String {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { exchange -> serve(exchange) }
        s.start()
        server = s
        baseUrl = "http://127.0.0.1:" + s.address.port + "/"
        return baseUrl
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /**
     * Links [secondaryEmail]'s account to [primaryEmail]'s as a secondary (family) driver, as the backend's
     * provisioning does outside the app; false when either account is unknown.
     */
    @Synchronized
    fun linkSecondary(primaryEmail: String, secondaryEmail: String): Boolean {
        val primary = store.account(primaryEmail) ?: return false
        val secondary = store.account(secondaryEmail) ?: return false
        secondary.primaryDriverId = primary.driverId
        secondary.userType = "S"
        return true
    }

    /**
     * Gives [toEmail]'s driver a peer challenge from [fromEmail]'s, as the backend does when a driver challenges a
     * friend: drive the route of [toEmail]'s trip [tripId] again, scoring at least the challenger's score. Its id
     * is "PCH" and its number; false when an account or the trip is unknown.
     */
    @Synchronized
    fun challengePeer(fromEmail: String, toEmail: String, tripId: String): Boolean {
        val from = store.account(fromEmail) ?: return false
        val to = store.account(toEmail) ?: return false
        if (!to.trips.containsKey(tripId)) return false
        store.peerChallenges.add(PeerChallenge("PCH" + (store.peerChallenges.size + 1), from, to, tripId, store.score(from)))
        return true
    }

    private fun serve(exchange: HttpExchange) {
        val reply = try {
            var body = exchange.requestBody.readBytes()
            if (body.size > 2 && body[0] == 0x1f.toByte() && body[1] == 0x8b.toByte()) {
                body = GZIPInputStream(ByteArrayInputStream(body)).readBytes()
            }
            val uri = exchange.requestURI
            val query = StandInRequest.parseForm(uri.rawQuery ?: "")
            val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
            val request = StandInRequest(exchange.requestMethod, uri.path, query, headers, body)
            val path = request.path.trimEnd('/')
            // by the end of the path (the app also puts its service URL's own path in front); the odometer
            // reading's job id and the okhttp FAQ call's parameters follow their endpoint's name
            val handler = routes.entries.filter { path.endsWith(it.key) }.maxByOrNull { it.key.length }?.value
                    ?: if (path.contains("/api/job")) odometer::handle else if (path.contains("getFaq")) user(::faq) else null
            if (handler == null) StandInReply(404, "{\"error\":\"not_found\",\"error_description\":\"no such endpoint\"}")
            else synchronized(this) { handler(request) }
        } catch (e: Exception) {
            StandInReply(500, "{\"status\":\"Failure\",\"errorCode\":\"ERR500\",\"errorDesc\":" + gson.toJson(e.toString()) + "}")
        }
        val bytes = reply.body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", reply.contentType + "; charset=utf-8")
        exchange.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    // ---------------------------------------------------------------- replies and token checks

    private fun json(code: Int, body: JsonElement) = StandInReply(code, gson.toJson(body))

    /** {"status":"Success","data":data,"errorCode":null,"errorDesc":null} */
    private fun success(data: JsonElement? = JsonNull.INSTANCE): StandInReply {
        val o = JsonObject()
        o.addProperty("status", "Success")
        o.add("data", data ?: JsonNull.INSTANCE)
        o.add("errorCode", JsonNull.INSTANCE)
        o.add("errorDesc", JsonNull.INSTANCE)
        return json(200, o)
    }

    private fun failure(code: String, desc: String): StandInReply {
        val o = JsonObject()
        o.addProperty("status", "Failure")
        o.addProperty("errorCode", code)
        o.addProperty("errorDesc", desc)
        o.add("data", JsonNull.INSTANCE)
        return json(200, o)
    }

    private fun unauthorized(desc: String): StandInReply {
        val o = JsonObject()
        o.addProperty("error", "invalid_token")
        o.addProperty("error_description", desc)
        return json(401, o)
    }

    private fun validClientToken(token: String): Boolean = (clientTokens[token] ?: 0L) > clock()

    private fun accountOf(token: String): Account? {
        val entry = accessTokens[token] ?: return null
        if (entry.second <= clock()) return null
        return store.accountsById[entry.first]
    }

    /** An enrollment call: needs a live client token or a live access token. */
    private fun pii(handler: (StandInRequest, Account?) -> StandInReply): (StandInRequest) -> StandInReply = { r ->
        val account = accountOf(r.bearer)
        if (account == null && !validClientToken(r.bearer)) unauthorized("Access token expired or unknown") else handler(r, account)
    }

    /** A call on behalf of a driver: needs a live access token. */
    private fun user(handler: (StandInRequest, Account) -> StandInReply): (StandInRequest) -> StandInReply = { r ->
        val account = accountOf(r.bearer)
        if (account == null) unauthorized("Access token expired or unknown") else handler(r, account)
    }

    /** The clear text of a field the app encrypts with the bearer token of the call. */
    private fun personal(r: StandInRequest, name: String): String = BackendCrypto.decrypt(r.str(name), r.bearer)

    // ---------------------------------------------------------------- OAuth token service

    private fun token(r: StandInRequest): StandInReply {
        val basic = r.header("Authorization").trim()
        // The Basic header is only checked for being present and not blank; the client id and
        // secret in it are never matched against any client, unlike an OAuth 2.0 token service,
        // which authenticates the client before it grants anything.
        if (!basic.startsWith("Basic ", true) || basic.substring(6).isBlank()) {
            return json(401, JsonObject().apply { addProperty("error", "unauthorized"); addProperty("error_description", "Client authentication failed") })
        }
        val fields = r.query + r.form
        val now = clock()
        when (fields["grant_type"]) {
            "client_credentials" -> {
                val t = BackendStore.newId()
                clientTokens[t] = now + accessTokenSeconds * 1000
                return json(200, tokenBody(t, null))
            }
            "password" -> {
                val email = BackendCrypto.decrypt(fields["username"] ?: "", *clientKeys)
                val pin = BackendCrypto.decrypt(fields["password"] ?: "", *clientKeys)
                val account = store.account(email)
                if (account == null || account.pin != pin) {
                    return json(400, JsonObject().apply { addProperty("error", "invalid_grant"); addProperty("error_description", "Bad credentials") })
                }
                return json(200, issue(account, now))
            }
            "refresh_token" -> {
                val entry = refreshTokens[fields["refresh_token"] ?: ""]
                val account = entry?.let { store.accountsById[it.first] }
                // An unknown or expired refresh token is answered with 401 and "invalid_token"
                // here, whereas an OAuth 2.0 token service answers a bad refresh token with 400
                // and "invalid_grant".
                if (entry == null || entry.second <= now || account == null) {
                    return json(401, JsonObject().apply { addProperty("error", "invalid_token"); addProperty("error_description", "Invalid refresh token") })
                }
                refreshTokens.remove(fields["refresh_token"])
                return json(200, issue(account, now))
            }
        }
        return json(400, JsonObject().apply { addProperty("error", "unsupported_grant_type"); addProperty("error_description", "Unsupported grant type") })
    }

    private fun issue(account: Account, now: Long): JsonObject {
        val access = BackendStore.newId()
        val refresh = BackendStore.newId()
        accessTokens[access] = Pair(account.driverId, now + accessTokenSeconds * 1000)
        refreshTokens[refresh] = Pair(account.driverId, now + refreshTokenSeconds * 1000)
        return tokenBody(access, refresh)
    }

    private fun tokenBody(access: String, refresh: String?): JsonObject {
        val o = JsonObject()
        o.addProperty("access_token", access)
        if (refresh != null) o.addProperty("refresh_token", refresh)
        o.addProperty("token_type", "bearer")
        o.addProperty("expires_in", accessTokenSeconds)
        o.addProperty("scope", "read write")
        return o
    }

    // ---------------------------------------------------------------- enrollment service

    private fun backendDetails(): JsonObject = JsonObject().apply {
        addProperty("realTimeNotification", false)
        addProperty("serverEndPoint", baseUrl)
        addProperty("sslHostName", "127.0.0.1")
    }

    private fun validateEmail(r: StandInRequest, caller: Account?): StandInReply {
        val email = personal(r, "uniqueId")
        if (!email.contains("@")) return failure("REG001", "Invalid e-mail address")
        val account = store.account(email)
        val data = JsonObject()
        if (account == null) {
            store.pendingDevices[email.lowercase()] = Pair(r.str("deviceId"), r.str("pushTokenId"))
            data.addProperty("userStatus", 4)
            data.addProperty("deviceStatus", "")
            data.addProperty("clientId", "1")
            data.addProperty("regionCode", "US")
        } else {
            data.addProperty("userStatus", userStatus(account))
            data.addProperty("deviceStatus", if (account.deviceId.isNotEmpty() && account.deviceId != r.str("deviceId")) "New Device" else "Same Device")
            data.addProperty("clientId", account.clientId)
            data.addProperty("regionCode", account.regionCode)
        }
        data.addProperty("passwordStatus", 0)
        data.addProperty("serverEndPoint", baseUrl)
        data.add("configDetails", JsonObject().apply { add("backendDetails", backendDetails()) })
        return success(data)
    }

    private fun validateNickName(r: StandInRequest, caller: Account?): StandInReply {
        val nick = r.str("nickName").trim()
        if (nick.isEmpty()) return failure("REG002", "Nickname is empty")
        if (store.accountsById.values.any { it.nickName.equals(nick, true) && it !== caller }) return failure("REG003", "Nickname is already taken")
        return success(JsonPrimitive("Success"))
    }

    private fun getEula(r: StandInRequest, caller: Account?): StandInReply = success(JsonObject().apply {
        addProperty("eulaId", 1)
        addProperty("version", "1")
        add("modificationDetails", JsonNull.INSTANCE)
        addProperty("webView", "<html><body><h3>End user license agreement</h3><p>This agreement is served by the local " +
                "backend stand-in. Trips you record are kept by it to compute your scores, points and badges.</p></body></html>")
    })

    private fun registration(r: StandInRequest, caller: Account?): StandInReply {
        val email = personal(r, "uniqueId")
        val pin = personal(r, "password")
        val nick = r.str("nickName").trim()
        if (!email.contains("@") || pin.isEmpty() || nick.isEmpty()) return failure("REG004", "E-mail, PIN and nickname are required")
        if (store.account(email) != null) return failure("REG005", "This e-mail is already registered")
        if (store.accountsById.values.any { it.nickName.equals(nick, true) }) return failure("REG003", "Nickname is already taken")
        val eula = r.json.getAsJsonObject("eulaDetails")
        if (Trip.num(eula, "acceptanceStatus").toInt() != 1) return failure("REG007", "The license agreement was not accepted")
        val account = store.newAccount(email, pin, nick, clock())
        account.eulaId = Trip.num(eula, "eulaId").toInt()
        account.loginSource = r.str("loginSource")
        account.phoneModel = r.str("phoneModel")
        account.securityQnId = r.str("securityQnId")
        account.securityQnAnswer = r.str("securityQnAns")
        account.pushToken = r.str("pushTokenId")
        store.pendingDevices.remove(email.lowercase())?.let { account.deviceId = it.first; if (account.pushToken.isEmpty()) account.pushToken = it.second }
        val login = userDetails(account)
        login.addProperty("token", "")
        login.add("configDetails", JsonObject().apply { addProperty("configId", 1) })
        login.addProperty("noOfAttempts", 0)
        login.addProperty("version", "1")
        return success(JsonObject().apply { add("loginResponseDTO", login) })
    }

    /**
     * The enrolled account's status as the app counts it: 1 (active) before its expiry date, 2 (expired) from
     * then on - which, as the expiry date is the enrolment time, is always. (4, provisioned, is what
     * validateEmail says of an address not yet enrolled.)
     */
    private fun userStatus(a: Account): Int = if (a.expiryDate > clock()) 1 else 2

    /** The account fields that registration and getUserStatus return. */
    private fun userDetails(a: Account): JsonObject = JsonObject().apply {
        addProperty("appUserId", a.driverId)
        addProperty("name", a.nickName)
        addProperty("nickName", a.nickName)
        addProperty("userStatus", userStatus(a))
        addProperty("passwordStatus", 0)
        addProperty("expiryDate", a.expiryDate)
        addProperty("clientId", a.clientId)
        addProperty("regionCode", a.regionCode)
        addProperty("serverEndPoint", baseUrl)
        addProperty("deviceStatus", "Same Device")
        addProperty("userType", a.userType)
        addProperty("isPrivate", a.isPrivate)
        addProperty("primaryDriverId", a.primaryDriverId)
        addProperty("securityQnId", a.securityQnId)
        addProperty("securityQnAnswer", a.securityQnAnswer)
        add("secondaryDriverList", JsonArray().apply { secondaries(a).forEach { add(it.driverId) } })
        add("vehicleDetails", JsonArray().apply { a.vehicles.forEach { add(it) } })
        add("friendDetails", JsonArray())
    }

    private fun getUserStatus(r: StandInRequest, a: Account): StandInReply {
        val data = userDetails(a)
        val push = r.str("pushTokenId")
        data.addProperty("deviceStatus", if (a.pushToken.isNotEmpty() && push.isNotEmpty() && push != a.pushToken) "New Device" else "Same Device")
        data.addProperty("resetPassword", a.pinReset.toString())
        if (r.str("phoneModel").isNotEmpty()) a.phoneModel = r.str("phoneModel")
        if (r.str("loginSource").isNotEmpty()) a.loginSource = r.str("loginSource")
        return success(data)
    }

    private fun getEnvSettings(r: StandInRequest, a: Account): StandInReply {
        val data = JsonObject()
        data.addProperty("status", "Success")
        when (r.str("key")) {
            "isValid" -> data.addProperty("value", "expired")
            "deviceToken" -> data.addProperty("value", if (a.pushToken.isEmpty()) "NoDeviceToken" else "DeviceTokenFound")
            else -> data.add("configDetails", configDetails())
        }
        return success(data)
    }

    /** The settings the backend hands the app's trip detection, driving engine and screens. */
    private fun configDetails(): JsonObject {
        fun thresholds(vararg v: Double) = JsonObject().apply { v.forEachIndexed { i, x -> addProperty("type" + (i + 1), x) } }
        val drivingEngine = JsonObject().apply {
            add("accThreshold", thresholds(0.25, 0.30, 0.35, 0.40, 0.45))
            add("brakingThreshold", thresholds(0.30, 0.35, 0.40, 0.45, 0.50))
            add("corneringThreshold", thresholds(0.30, 0.35, 0.40, 0.45, 0.50))
            addProperty("alertServiceCallDistance", 1000.0)
            addProperty("arAutoStopSpeed", 5.0)
            addProperty("autoStopSpeed", 5.0)
            addProperty("consecutiveBrakeEventsSeperation", 5)
            addProperty("consecutiveEventsSeperation", 5)
            addProperty("eventDetectionWaitTime", 5.0)
            addProperty("idleTimeSpeed", 2.0)
            addProperty("overSpeedingRef", 10.0)
            addProperty("postedSpeedLimit", false)
            addProperty("realTimeAlertEnabling", false)
            addProperty("speedLimitEnabling", false)
            addProperty("speedLimitServiceCallDistance", 1000.0)
            addProperty("tripAutoStopDuration", 5.0)
            addProperty("tripAutoStopDurationActRecogntn", 3.0)
            addProperty("tripMaxDistance", 1000.0)
            addProperty("tripSavingDistance", 0.5)
            addProperty("tripStoplocationUpdateDistInterval", 50.0)
            addProperty("tripStoplocationUpdateDuration", 60.0)
        }
        val generic = JsonObject().apply {
            addProperty("appVersion", "1.0")
            addProperty("appVersionUpdate", "false")
            addProperty("faqversion", "1")
            addProperty("publicTransportMaxGpsPoints", 500)
            addProperty("publicTransportStopCount", 3)
            addProperty("discountUnit", "%")
            addProperty("currencyValueSymbol", "$")
            addProperty("publicTransportDistanceThreshold", 100.0)
            addProperty("publicTransportSpeedThreshold", 10.0)
            addProperty("tripminDuration", 2.0)
            addProperty("tripMaxSpeed", 20.0)
            addProperty("tripStitchingDuration", 5)
            addProperty("highwayspeedlimit", "55")
            addProperty("eulaVersion", "1")
            add("applicationMode", JsonArray().apply { add("1") })
            addProperty("distanceUnit", 1)
            addProperty("tripMinDistance", 0.5)
            addProperty("socialMediaFlag", false)
            addProperty("rawdataCollectionFlag", 0)
            addProperty("logCollectionFlag", false)
            addProperty("maxTripsSaved", 100)
            addProperty("postedSpeedTolerance", 5)
            addProperty("speedingEventMonitoring", true)
            addProperty("storeUrl", "")
            addProperty("passwordStatus", 0)
            addProperty("minBatteryLevel", 15.0)
            addProperty("autoResumeDuration", 60.0)
        }
        return JsonObject().apply {
            addProperty("configId", 1)
            add("backendDetails", backendDetails())
            add("drivingEngineDetails", drivingEngine)
            add("genericDetails", generic)
            add("presentationDetails", JsonObject().apply {
                addProperty("backgroundColorId", 0)
                add("contactDetails", JsonArray())
                addProperty("logoImage", "")
            })
            add("tripInitiatorDetails", JsonObject().apply {
                addProperty("tripStartThreshold", 10.0)
                addProperty("tripStartThresholdActRecgn", 10.0)
            })
        }
    }

    /** Changes the PIN: the account is the caller's, or the one named by loginId; the old PIN must match. */
    private fun resetPassword(r: StandInRequest, caller: Account?): StandInReply {
        val loginId = personal(r, "loginId")
        val account = caller ?: store.account(loginId) ?: return failure("PWD001", "Unknown account")
        if (loginId.isNotEmpty() && !loginId.equals(account.email, true)) return failure("PWD001", "Unknown account")
        if (account.pin != personal(r, "oldPassword")) return failure("PWD002", "The current PIN is wrong")
        val newPin = personal(r, "newPassword")
        if (newPin.isEmpty()) return failure("PWD003", "The new PIN is empty")
        account.pin = newPin
        account.pinReset = false
        return success(JsonPrimitive("Success"))
    }

    /** The e-mail addresses a PIN-reset mail went to (forgetPassword), in order. */
    val resetMails = ArrayList<String>()

    /**
     * Forgot PIN: gives the account named by mailId a temporary PIN (its PIN from now on) and "mails" it (the
     * address kept in [resetMails]); getUserStatus reports the reset until resetPassword sets a new PIN.
     */
    private fun forgetPassword(r: StandInRequest, caller: Account?): StandInReply {
        val account = store.account(r.str("mailId")) ?: return failure("PWD001", "Unknown account")
        account.pin = String.format("%04d", java.util.Random().nextInt(10000))
        account.pinReset = true
        resetMails.add(account.email)
        return success(JsonPrimitive("Success"))
    }

    // ---------------------------------------------------------------- driver, profile, vehicle, logs, feedback

    private fun updateToken(r: StandInRequest, a: Account): StandInReply {
        if (r.str("deviceId").isNotEmpty()) a.deviceId = r.str("deviceId")
        val value = r.str("value")
        if (r.str("key") == "deviceToken" && value.isNotEmpty() && value != "NoDeviceToken") a.pushToken = value
        if (r.str("loginSource").isNotEmpty()) a.loginSource = r.str("loginSource")
        return success(JsonPrimitive("Success"))
    }

    private fun secondaries(a: Account): List<Account> = store.accountsById.values.filter { it.primaryDriverId == a.driverId }

    private fun getSecondaryDrivers(r: StandInRequest, a: Account): StandInReply = success(JsonObject().apply {
        add("driverList", JsonArray().apply {
            secondaries(a).forEach { s ->
                add(JsonObject().apply {
                    addProperty("driverId", s.driverId)
                    addProperty("userId", s.driverId)
                    addProperty("nickName", s.nickName)
                    add("rewards", rewardsOf(s))
                })
            }
        })
    })

    private fun updateNickName(r: StandInRequest, a: Account): StandInReply {
        if (r.str("updateKey").equals("isPrivate", true)) {
            a.isPrivate = if (r.str("isPrivate") == "1" || r.str("isPrivate").equals("true", true)) 1 else 0
        } else {
            val nick = r.str("nickName").trim()
            if (nick.isEmpty()) return failure("REG002", "Nickname is empty")
            if (store.accountsById.values.any { it !== a && it.nickName.equals(nick, true) }) return failure("REG003", "Nickname is already taken")
            a.nickName = nick
        }
        return success(JsonPrimitive("Success"))
    }

    private fun addVehicle(r: StandInRequest, a: Account): StandInReply {
        val v = JsonObject()
        val id = r.str("userVehicleId").ifEmpty { "V" + (a.vehicles.size + 1) }
        v.addProperty("vehicleId", id)
        v.addProperty("vehicleMake", r.str("vehicleMake"))
        v.addProperty("vehicleModel", r.str("vehicleModel"))
        v.addProperty("purchaseDate", r.str("purchaseYear"))
        v.addProperty("driverId", a.driverId)
        v.addProperty("vehicleUniqueId", r.str("vehicleUniqueId"))
        v.addProperty("isSelected", "false")
        v.addProperty("bluetooth", false)
        a.vehicles.removeAll { Trip.str(it, "vehicleId") == id }
        a.vehicles.add(v)
        return success(JsonPrimitive("Success"))
    }

    private fun uploadLog(r: StandInRequest, a: Account): StandInReply {
        if (r.body.isEmpty()) return failure("LOG001", "No log file")
        a.logUploads++
        return success(JsonPrimitive("Success"))
    }

    private fun submitFeedback(r: StandInRequest, a: Account): StandInReply {
        if (r.str("title").isEmpty() && r.str("description").isEmpty()) return failure("FDB001", "Empty feedback")
        val now = clock()
        a.feedbacks.add(JsonObject().apply {
            addProperty("createdOn", now)
            addProperty("createdTimeStamp", r.str("timestamp").toLongOrNull() ?: now)
            addProperty("title", r.str("title"))
            addProperty("description", r.str("description"))
            addProperty("driverId", a.driverId)
            addProperty("response", "")
        })
        return success(JsonPrimitive("Success"))
    }

    private fun getFeedbacks(r: StandInRequest, a: Account): StandInReply = success(JsonArray().apply { a.feedbacks.forEach { add(it) } })

    // ---------------------------------------------------------------- content: tips, FAQ, gift cards

    private val tipTexts = listOf(
            "Brake early and gently: every harsh braking lowers your braking score.",
            "Accelerate smoothly from a stop: harsh starts lower your acceleration score.",
            "Slow down before a bend, not in it: harsh cornering lowers your cornering score.",
            "Keep to the speed limit: time above it lowers your speeding score.")

    private fun tips(r: StandInRequest, a: Account): StandInReply {
        val list = JsonArray()
        tipTexts.forEachIndexed { i, t ->
            list.add(JsonObject().apply {
                addProperty("tipId", (i + 1).toString())
                addProperty("description", t)
                addProperty("languageCode", "en-US")
                addProperty("type", (i + 1).toString())
                addProperty("image", "")
            })
        }
        val data = JsonObject().apply { addProperty("totalCount", list.size().toString()); add("tips", list) }
        // The okhttp caller reads tips and totalCount at the top level, the Retrofit caller under data.
        return withTopLevel(success(data), data)
    }

    private fun faq(r: StandInRequest, a: Account): StandInReply {
        fun q(id: String, question: String, answer: String) = JsonObject().apply {
            addProperty("questionId", id); addProperty("questionText", question); addProperty("answerText", answer)
        }
        val content = JsonArray().apply {
            add(JsonObject().apply {
                addProperty("categoryType", "Scores")
                addProperty("categoryDesc", "How your scores are made")
                add("questions", JsonArray().apply {
                    add(q("1", "How is my trip score made?", "It is the mean of the trip's acceleration, braking, cornering and speeding scores."))
                    add(q("2", "How is my overall score made?", "It is the mean of your trip scores, each weighted by the trip's distance."))
                })
            })
            add(JsonObject().apply {
                addProperty("categoryType", "Points")
                addProperty("categoryDesc", "How you earn points")
                add("questions", JsonArray().apply {
                    add(q("3", "How do I earn points?", "Each trip earns its miles times its score out of 100, rounded."))
                })
            })
        }
        val data = JsonObject().apply { addProperty("version", "1"); add("faqContent", content) }
        // As with the tips: the okhttp caller reads version and faqContent at the top level.
        return withTopLevel(success(data), data)
    }

    /** Adds the members of [data] to the top level of [reply]'s body as well. */
    private fun withTopLevel(reply: StandInReply, data: JsonObject): StandInReply {
        val o = JsonParser().parse(reply.body).asJsonObject
        data.entrySet().forEach { o.add(it.key, it.value) }
        return json(reply.code, o)
    }

    /** The gift card catalogue: one brand with two cards; a card costs 4 points per currency unit. */
    private val giftCards = listOf(Triple("GC5", "5", "Gift card 5 USD"), Triple("GC10", "10", "Gift card 10 USD"))
    private val pointsPerCurrencyUnit = 4

    private fun getGiftCards(r: StandInRequest, a: Account): StandInReply {
        val items = JsonArray()
        giftCards.forEach { (utid, value, name) ->
            items.add(JsonObject().apply {
                addProperty("utid", utid); addProperty("rewardName", name); addProperty("faceValue", value)
                addProperty("valueType", "FIXED_VALUE"); addProperty("minValue", value); addProperty("maxValue", value)
                addProperty("currencyCode", "USD"); addProperty("status", "active"); addProperty("rewardType", "gift card")
                add("countries", JsonArray().apply { add("US") })
                addProperty("createdDate", ""); addProperty("lastUpdateDate", "")
            })
        }
        val brand = JsonObject().apply {
            addProperty("brandKey", "B1"); addProperty("brandName", "Stand-in store"); addProperty("status", "active")
            addProperty("shortDescription", "Gift cards for reward points"); addProperty("description", "Gift cards for reward points")
            addProperty("disclaimer", ""); addProperty("terms", ""); addProperty("createdDate", ""); addProperty("lastUpdateDate", "")
            // image URLs as the catalogue names them (this stand-in serves no images: they fail to load)
            add("imageUrls", JsonObject().apply { addProperty("130w-326ppi", baseUrl + "images/B1-130.png"); addProperty("300w-326ppi", baseUrl + "images/B1-300.png") })
            add("items", items)
        }
        val o = JsonParser().parse(success(JsonObject().apply {
            addProperty("catalogName", "Rewards"); add("brands", JsonArray().apply { add(brand) })
        }).body).asJsonObject
        o.addProperty("redeemedGiftCarlistCount", a.orders.size)
        return json(200, o)
    }

    private fun orderGiftCard(r: StandInRequest, a: Account): StandInReply {
        val card = giftCards.firstOrNull { it.first == r.str("utid") } ?: return failure("RDM001", "Unknown gift card")
        val points = card.second.toInt() * pointsPerCurrencyUnit
        if (store.rewardPoints(a) < points) return failure("RDM002", "Not enough reward points")
        a.pointsRedeemed += points
        val code = BackendStore.newId().substring(0, 8).uppercase()
        val order = JsonObject().apply {
            addProperty("accountIdentifier", a.driverId); addProperty("customerIdentifier", a.driverId)
            addProperty("referenceOrderID", "O" + (a.orders.size + 1)); addProperty("rewardName", card.third)
            addProperty("status", "COMPLETE"); addProperty("createdAt", clock().toString()); addProperty("utid", card.first)
            addProperty("sendEmail", "false"); addProperty("amountCharged", card.second)
            add("denomination", JsonObject().apply { addProperty("currencyCode", "USD"); addProperty("value", card.second) })
            addProperty("redemptionInstructions", "Use the code at the store's checkout."); addProperty("couponCode", code)
            add("reward", JsonObject().apply {
                addProperty("redemptionInstructions", "Use the code at the store's checkout.")
                add("credentialList", JsonArray().apply {
                    add(JsonObject().apply { addProperty("label", "Code"); addProperty("value", code); addProperty("type", "text") })
                })
            })
        }
        a.orders.add(order)
        return success(order)
    }

    // ---------------------------------------------------------------- scores, points, badges, challenges

    private fun rewardsDiscount(r: StandInRequest, a: Account): StandInReply = success(JsonObject().apply {
        addProperty("projectedScore", store.score(a).toFloat())
        addProperty("projectedDiscount", store.projectedDiscount(a).toFloat())
        addProperty("status", "Success")
    })

    private fun rewardPoints(r: StandInRequest, a: Account): StandInReply = success(JsonObject().apply {
        addProperty("rewardPoints", store.rewardPoints(a))
        addProperty("status", "Success")
        addProperty("statusMessage", "")
    })

    private fun strings(list: List<String>) = JsonArray().apply { list.forEach { add(it) } }

    /** The driver's figures, as getIntegratedTripData and the family screens show them. */
    private fun rewardsOf(a: Account): JsonObject {
        val now = clock()
        return JsonObject().apply {
            addProperty("score", store.score(a).toFloat())
            addProperty("weeklyScore", store.weeklyScore(a, now).toFloat())
            addProperty("projectedScore", store.score(a).toFloat())
            addProperty("projectedDiscount", store.projectedDiscount(a).toFloat())
            addProperty("rewardPoints", store.rewardPoints(a))
            addProperty("percDriversAhead", store.percDriversAhead(a).toFloat())
            add("missingTrips", strings(store.missingTrips(a)))
            add("anomalousTrips", strings(store.anomalousTrips(a)))
            add("publicTransportTrips", JsonArray())
            add("levelIds", strings(store.levelIds(a)))
            add("badgeIds", strings(store.unlockedBadges(a)))
            addProperty("accelerationScore", store.categoryScore(a, "accScore").toFloat().toString())
            addProperty("brakingScore", store.categoryScore(a, "brakeScore").toFloat().toString())
            addProperty("corneringScore", store.categoryScore(a, "cornerScore").toFloat().toString())
            addProperty("speedingScore", store.categoryScore(a, "speedScore").toFloat().toString())
            addProperty("status", "Success")
        }
    }

    private fun integratedTripData(r: StandInRequest, a: Account): StandInReply =
            success(rewardsOf(a).apply { addProperty("userStatus", "expired") })

    private fun badgeUpdates(r: StandInRequest, a: Account): StandInReply = success(JsonObject().apply {
        addProperty("safetyPoints", store.pointsEarned(a))
        addProperty("totalDistance", store.counted(a).sumOf { it.distanceMiles })
        addProperty("score", store.score(a).toFloat())
        addProperty("weeklyScore", store.weeklyScore(a, clock()).toFloat())
        addProperty("success", true)
        add("tipIds", JsonArray())
        add("levelIds", strings(store.levelIds(a)))
        // each unlocked badge as "badgeId_unlockTime_tripId", the form the app splits
        add("badgeIds", strings(store.unlockedBadges(a).map { it + "_" + clock() + "_" + (store.counted(a).lastOrNull()?.tripId ?: "") }))
        addProperty("updateTime", clock())
        addProperty("status", "Success")
    })

    private fun badgesGet(r: StandInRequest, a: Account): StandInReply {
        val unlocked = store.unlockedBadges(a)
        val list = JsonArray()
        store.badges.forEach { b ->
            list.add(JsonObject().apply {
                addProperty("badgeId", b.id); addProperty("name", b.name); addProperty("description", b.description)
                addProperty("points", b.points.toString()); addProperty("unlockStatus", if (b.id in unlocked) "1" else "0")
                addProperty("levelId", "1"); addProperty("isShown", "0"); addProperty("image", "")
                addProperty("unlockMessage", if (b.id in unlocked) "You unlocked " + b.name + "." else "To unlock: " + b.description)
                addProperty("challengeId", store.challenges.firstOrNull { it.badgeId == b.id }?.id ?: "")
                addProperty("driverID", a.driverId); addProperty("tripID", "")
            })
        }
        return success(JsonObject().apply { addProperty("totalCount", list.size().toString()); add("badges", list) })
    }

    /** The challenge's status as the driver sees it: 0 offered, 1 in progress, 2 refused, 3 achieved. */
    private fun challengeStatus(answer: Pair<Long, Boolean>?, progress: Double): Int = when {
        answer == null -> 0
        !answer.second -> 2
        progress >= 1.0 -> 3
        else -> 1
    }

    private fun challengeBean(a: Account, c: ChallengeRule): JsonObject {
        val answer = a.challengeAnswers[c.id]
        val progress = store.challengeProgress(a, c)
        val status = challengeStatus(answer, progress)
        return JsonObject().apply {
            addProperty("driverId", a.driverId); addProperty("challengeId", c.id); addProperty("challengeName", c.name)
            addProperty("challengeType", "I"); addProperty("challengeRewardPoints", c.rewardPoints)
            addProperty("challengeCreatorStatus", answer?.let { if (it.second) "1" else "2" } ?: "0")
            addProperty("status", status); addProperty("percCompletion", Math.round(progress * 100).toString())
            addProperty("challengeDescription", c.description); addProperty("badgeId", c.badgeId)
            addProperty("challengedRoute", ""); addProperty("challengeActiveDrivingDays", "30")
        }
    }

    /**
     * A peer challenge as its challenged driver sees it: type "P", the driver id marked "_F" (from a friend), the
     * challenger as the one peer, the route's trip and the score to reach. It is a score challenge: it carries the
     * reward points and badge of the store's score challenge (C2).
     */
    private fun peerChallengeBean(c: PeerChallenge): JsonObject {
        val progress = store.peerProgress(c)
        val rule = store.challenges.first { it.id == "C2" }
        return JsonObject().apply {
            addProperty("driverId", c.to.driverId + "_F"); addProperty("challengeId", c.id); addProperty("challengeName", "Peer challenge")
            addProperty("challengeType", "P"); addProperty("challengeRewardPoints", rule.rewardPoints)
            addProperty("challengeCreatorStatus", "1"); addProperty("status", challengeStatus(c.to.challengeAnswers[c.id], progress))
            addProperty("percCompletion", Math.round(progress * 100).toString())
            addProperty("challengeDescription", "<<friend>> challenged you to drive this route again with a score of <<score value>>.")
            addProperty("challengeCondition", c.score); addProperty("badgeId", rule.badgeId)
            addProperty("challengedRoute", c.routeTripId); addProperty("challengeActiveDrivingDays", "30")
            add("peerId", JsonObject().apply {
                add("peers", JsonArray().apply {
                    add(JsonObject().apply { addProperty("peerid", c.from.driverId); addProperty("nickName", c.from.nickName); addProperty("status", "1") })
                })
            })
        }
    }

    private fun challengeConfig(r: StandInRequest, a: Account): StandInReply =
            success(JsonObject().apply { add("challengeDetails", JsonArray().apply { store.challenges.forEach { add(challengeBean(a, it)) } }) })

    private fun challengesGet(r: StandInRequest, a: Account): StandInReply = success(JsonObject().apply {
        add("challengeDetails", JsonArray().apply {
            // the offered ones too (status 0), which the app lists with accept and decline
            store.challenges.forEach { add(challengeBean(a, it)) }
            store.peerChallenges.filter { it.to === a }.forEach { add(peerChallengeBean(it)) }
        })
    })

    private fun challengeAccept(r: StandInRequest, a: Account): StandInReply {
        val c = store.challenges.firstOrNull { it.id == r.str("challengeId") }
        val peer = store.peerChallenges.firstOrNull { it.id == r.str("challengeId") && it.to === a }
        if (c == null && peer == null) return failure("CHL001", "Unknown challenge")
        a.challengeAnswers[r.str("challengeId")] = Pair(clock(), r.str("acceptChallenge").equals("true", true))
        val bean = if (peer != null) peerChallengeBean(peer) else challengeBean(a, c!!)
        return success(JsonObject().apply {
            addProperty("challengeProgressMessage", "")
            addProperty("challengePercentageCompletion", Trip.num(bean, "percCompletion").toInt())
            addProperty("challengeStatus", Trip.num(bean, "status").toInt())
        })
    }

    private fun scoreProgressGraph(r: StandInRequest, a: Account): StandInReply {
        val driver = r.str("driverId").let { id -> store.accountsById[id]?.takeIf { it === a || it.primaryDriverId == a.driverId } } ?: a
        val trips = store.counted(driver)
        return success(JsonObject().apply {
            add("accilerationScores", store.trend(trips) { it.deviceScore("accScore") })
            add("brakingScores", store.trend(trips) { it.deviceScore("brakeScore") })
            add("corneringScores", store.trend(trips) { it.deviceScore("cornerScore") })
            add("speedingScores", store.trend(trips) { it.deviceScore("speedScore") })
            add("riskyMilesScores", store.trend(trips) { it.deviceScore("overallRiskScore") })
            add("overallScoreProgress", store.trend(trips) { it.score })
            addProperty("overallAccScore", store.categoryScore(driver, "accScore").toFloat().toString())
            addProperty("overallBrkScore", store.categoryScore(driver, "brakeScore").toFloat().toString())
            addProperty("overallCorScore", store.categoryScore(driver, "cornerScore").toFloat().toString())
            addProperty("overallSpeScore", store.categoryScore(driver, "speedScore").toFloat().toString())
            addProperty("overallRiskyMiles", store.categoryScore(driver, "overallRiskScore").toFloat().toString())
            addProperty("status", "Success")
        })
    }

    private fun leaderboard(r: StandInRequest, a: Account): StandInReply {
        val drivers = store.accountsById.values.filter { it === a || (it.isPrivate == 0 && store.counted(it).isNotEmpty()) }
                .sortedByDescending { store.pointsEarned(it) }
        return success(JsonObject().apply {
            add("friendDetails", JsonArray().apply {
                drivers.forEachIndexed { i, d ->
                    add(JsonObject().apply {
                        addProperty("id", i + 1); addProperty("friendID", d.driverId); addProperty("nickName", d.nickName)
                        addProperty("totalPoints", store.pointsEarned(d))
                        addProperty("lastLocation", store.counted(d).maxByOrNull { it.startTime }?.let { Trip.str(it.json, "endLocation") } ?: "")
                    })
                }
            })
        })
    }

    // ---------------------------------------------------------------- trips

    private fun submitTrips(r: StandInRequest, a: Account): StandInReply {
        val trips = r.json.getAsJsonArray("trips") ?: return failure("TRP001", "No trips in the request")
        val ok = ArrayList<String>()
        val bad = ArrayList<String>()
        for (e in trips) {
            val t = e as? JsonObject
            val id = Trip.str(t, "tripId")
            if (t == null || id.isEmpty()) { bad.add(id); continue }
            val old = a.trips[id]
            if (old != null) old.json = t else a.trips[id] = Trip(t)
            ok.add(id)
        }
        return success(JsonObject().apply {
            add("successTripIds", strings(ok)); add("errorTripIds", strings(bad))
            add("errorcode", JsonArray()); add("errormessage", JsonArray())
            addProperty("success", (bad.isEmpty()).toString()); addProperty("errorMessage", ""); addProperty("errorCode", "")
        })
    }

    /** The trip with [id] of the caller or of one of the caller's secondary drivers. */
    private fun tripOf(a: Account, id: String): Trip? =
            a.trips[id] ?: secondaries(a).firstNotNullOfOrNull { it.trips[id] }

    private fun idsOf(r: StandInRequest, name: String): List<String> =
            (r.json.get(name) as? JsonArray)?.map { if (it.isJsonPrimitive) it.asString else it.toString() } ?: emptyList()

    private fun recentTrips(r: StandInRequest, a: Account): StandInReply {
        val since = r.str("date").toLongOrNull() ?: 0L
        val limit = r.str("limit").toIntOrNull() ?: Int.MAX_VALUE
        val ids = a.trips.values.filter { it.counted && it.startTime >= since }.sortedByDescending { it.startTime }.take(limit).map { it.tripId }
        return success(JsonObject().apply { add("tripIds", strings(ids)) })
    }

    private fun tripSummary(t: Trip): JsonObject {
        val o = t.json.deepCopy()
        o.addProperty("tripScore", t.score.toFloat())
        o.addProperty("accelerationScore", t.deviceScore("accScore").toFloat())
        o.addProperty("brakingScore", t.deviceScore("brakeScore").toFloat())
        o.addProperty("corneringScore", t.deviceScore("cornerScore").toFloat())
        o.addProperty("speedingScore", t.deviceScore("speedScore").toFloat())
        o.addProperty("tagName", t.tag)
        return o
    }

    private fun tripDetails(r: StandInRequest, a: Account): StandInReply = success(JsonObject().apply {
        add("trips", JsonArray().apply { idsOf(r, "tripIds").mapNotNull { tripOf(a, it) }.forEach { add(tripSummary(it)) } })
    })

    private fun gpsTrail(r: StandInRequest, a: Account): StandInReply {
        val t = tripOf(a, r.str("tripId")) ?: return failure("TRP002", "Unknown trip")
        return success(JsonObject().apply { add("gpsTrail", t.json.get("gpsTrail") ?: JsonArray()) })
    }

    private fun speedingDetails(r: StandInRequest, a: Account): StandInReply = success(JsonObject().apply {
        addProperty("overallScore", store.score(a).toFloat())
        addProperty("status", "Success")
        add("tripDetails", JsonArray().apply {
            idsOf(r, "tripIds").mapNotNull { tripOf(a, it) }.forEach { t ->
                add(JsonObject().apply {
                    addProperty("tripId", t.tripId)
                    addProperty("startLocationAddress", Trip.str(t.json, "startLocationAddress"))
                    addProperty("endLocationAddress", Trip.str(t.json, "endLocationAddress"))
                    addProperty("tripScore", t.score.toFloat())
                    addProperty("speedingScore", t.deviceScore("speedScore").toFloat())
                    add("events", JsonArray().apply { t.events().filter { Trip.num(it, "type").toInt() == 4 }.forEach { add(it) } })
                })
            }
        })
    })

    private fun anomalousTrips(r: StandInRequest, a: Account): StandInReply {
        val anomalous = store.anomalousTrips(a)
        return success(JsonObject().apply {
            addProperty("status", "Success")
            add("anomalousTripList", JsonArray().apply {
                idsOf(r, "anomalousTrips").filter { a.trips.containsKey(it) }.forEach { id ->
                    add(JsonObject().apply {
                        addProperty("tripId", id)
                        addProperty("anomalousFlag", if (id in anomalous) "Y" else "N")
                        addProperty("publicTransport", "N")
                    })
                }
            })
        })
    }

    /** The details of the asked trips that are missing trips of the driver (BackendStore.missingTrips); others are left out. */
    private fun missingTripDetails(r: StandInRequest, a: Account): StandInReply = success(JsonObject().apply {
        addProperty("status", "Success")
        val missing = store.missingTrips(a)
        add("missingTripDetails", JsonArray().apply {
            idsOf(r, "missingTripIds").filter { it in missing }.mapNotNull { a.trips[it] }.forEach { t ->
                add(JsonObject().apply {
                    addProperty("tripId", t.tripId)
                    addProperty("startTime", Trip.str(t.json, "startTime")); addProperty("endTime", Trip.str(t.json, "endTime"))
                    addProperty("startLocation", Trip.str(t.json, "startLocation")); addProperty("endLocation", Trip.str(t.json, "endLocation"))
                    addProperty("distance", Trip.str(t.json, "distance")); addProperty("duration", Trip.str(t.json, "duration"))
                    addProperty("tripScore", t.score.toFloat())
                    addProperty("speedingScore", t.deviceScore("speedScore").toFloat())
                    addProperty("corneringScore", t.deviceScore("cornerScore").toFloat())
                    addProperty("brakingScore", t.deviceScore("brakeScore").toFloat())
                    addProperty("accScore", t.deviceScore("accScore").toFloat())
                    add("gpsTrail", t.json.get("gpsTrail") ?: JsonArray())
                })
            }
        })
    })

    private fun ackMissingTrip(r: StandInRequest, a: Account): StandInReply {
        (r.json.get("missingTripsFeed") as? JsonArray)?.forEach { e ->
            val o = e as? JsonObject
            a.trips[Trip.str(o, "tripId")]?.let { t ->
                t.missingAction = Trip.str(o, "userAction")
                if (t.missingAction.equals("N", true) || t.missingAction.equals("no", true)) t.counted = false
            }
        }
        return success(JsonObject().apply { addProperty("status", "Success") })
    }

    /**
     * The driver's answer about a trip. An anomalous trip (rejectType "AT") stays the driver's own ride when they
     * say they drove, which every caller sends without a reason (-1), whatever userAccepted says; it leaves the
     * figures when they say they were not the driver, sent with a reason (0 and up: the notification's reasons,
     * or 1 from the list's and detail's confirm). A public-transport trip ("PT") or a deleted one (no rejectType)
     * leaves them when the driver confirms (true).
     */
    private fun verifyTrip(r: StandInRequest, a: Account): StandInReply {
        val t = a.trips[r.str("tripId")] ?: return failure("TRP002", "Unknown trip")
        val reason = Trip.num(r.json, "reason").toInt()
        t.verifyReason = reason
        val accepted = r.json.get("userAccepted")?.let { it.isJsonPrimitive && it.asBoolean } ?: false
        if (if (r.str("rejectType") == "AT") reason >= 0 else accepted) t.counted = false
        return success(JsonObject().apply { addProperty("status", "Success"); addProperty("success", "true") })
    }

    private fun tagTrips(r: StandInRequest, a: Account): StandInReply {
        val unknown = ArrayList<String>()
        (r.json.get("tripDetails") as? JsonArray)?.forEach { e ->
            val o = e as? JsonObject
            val t = a.trips[Trip.str(o, "tripId")]
            if (t == null) unknown.add(Trip.str(o, "tripId")) else t.tag = Trip.str(o, "tagName")
        }
        return success(JsonObject().apply { addProperty("status", "Success"); add("errorTripIds", strings(unknown)) })
    }

    /** trips/remove answers in the app's GenericResponse form: status etc. at the top level. */
    private fun removeTrip(r: StandInRequest, a: Account): StandInReply {
        val removed = a.trips.remove(r.str("tripId")) != null
        val o = JsonObject()
        o.addProperty("status", if (removed) "Success" else "Failure")
        o.addProperty("statusCode", if (removed) "200" else "404")
        o.addProperty("statusMessage", if (removed) "Trip removed" else "Unknown trip")
        if (!removed) { o.addProperty("errorCode", "TRP002"); o.addProperty("errorMessage", "Unknown trip") }
        return json(200, o)
    }

    private fun stitchedTripsAction(r: StandInRequest, a: Account): StandInReply {
        (r.json.get("stitchedTripIds") as? JsonArray)?.forEach { e ->
            val o = e as? JsonObject
            a.trips[Trip.str(o, "stitchedTripId")]?.stitchAction = Trip.str(o, "acceptstatus")
        }
        return success(JsonObject().apply { addProperty("status", "Success"); addProperty("statusCode", "200"); addProperty("statusMessage", "") })
    }

    /**
     * The regular route is the trip's own GPS trail; its preventive alerts are where the trip was held up in
     * traffic on it: each stretch of the trail, between its first and last points, where it went at under a
     * quarter of its mean speed. The stand-in has no road network, so it knows no alternates.
     */
    private fun alternateRoutes(r: StandInRequest, a: Account): StandInReply {
        val t = tripOf(a, r.str("tripId")) ?: return failure("TRP002", "Unknown trip")
        val trail = JsonArray()
        val points = (t.json.get("gpsTrail") as? JsonArray)?.mapNotNull { it as? JsonObject } ?: emptyList()
        val slow = points.map { Trip.num(it, "speed") }.average() / 4
        val alerts = JsonArray()
        for (i in 1 until points.size - 1) {
            if (Trip.num(points[i], "speed") < slow && Trip.num(points[i - 1], "speed") >= slow) alerts.add(JsonObject().apply {
                addProperty("location", Trip.str(points[i], "location")); addProperty("time", Trip.str(points[i], "time"))
                addProperty("alertTitle", "Heavy traffic"); addProperty("alertMessage", "heavy traffic")
            })
        }
        points.forEach { p ->
            val location = Trip.str(p, "location")
            trail.add(JsonObject().apply {
                addProperty("location", location); addProperty("latLong", location)
                addProperty("latitude", location.substringBefore(',')); addProperty("longitude", location.substringAfter(',', ""))
                addProperty("index", Trip.num(p, "index").toInt()); addProperty("time", Trip.num(p, "time").toLong())
                addProperty("speed", Trip.num(p, "speed")); addProperty("correctedSpeed", Trip.num(p, "correctedSpeed"))
                addProperty("altitude", Trip.num(p, "altitude")); addProperty("course", Trip.num(p, "course"))
                addProperty("accuracy", Trip.num(p, "horizontalAccuracy")); addProperty("noiseIndicator", Trip.str(p, "noiseIndicator"))
            })
        }
        return success(JsonObject().apply {
            addProperty("success", "true")
            add("regularRoute", JsonObject().apply { add("gpsTrail", trail); add("preventiveAlerts", alerts) })
            add("alternateRoutes", JsonArray())
        })
    }

    // ---------------------------------------------------------------- family: rules and violations

    /** The caller itself or one of its secondary drivers, by id. */
    private fun familyMember(a: Account, id: String): Account? =
            if (id.isEmpty() || id == a.driverId) a else store.accountsById[id]?.takeIf { it.primaryDriverId == a.driverId }

    private fun violationsGet(r: StandInRequest, a: Account): StandInReply {
        val ids = idsOf(r, "secondaryDriverIdList").ifEmpty { secondaries(a).map { it.driverId } }
        return success(JsonArray().apply {
            ids.mapNotNull { familyMember(a, it) }.forEach { s ->
                add(JsonObject().apply {
                    addProperty("secondaryDriverId", s.driverId)
                    add("ruleViolations", JsonArray().apply {
                        s.violations.groupBy { Trip.str(it, "ruleType") }.forEach { (type, list) ->
                            add(JsonObject().apply { addProperty("ruleType", type); add("violations", JsonArray().apply { list.forEach { add(it) } }) })
                        }
                    })
                })
            }
        })
    }

    private fun violationsAdd(r: StandInRequest, a: Account): StandInReply {
        val list = r.json.get("violations") as? JsonArray ?: return failure("VIO001", "No violations in the request")
        list.forEach { e ->
            val v = (e as? JsonObject)?.deepCopy() ?: return@forEach
            v.addProperty("violationId", a.violations.size + 1)
            a.violations.add(v)
        }
        return success()
    }

    private fun primaryRules(r: StandInRequest, a: Account): StandInReply {
        val ids = idsOf(r, "secondaryDriverIdList").ifEmpty { secondaries(a).map { it.driverId } }
        return success(JsonObject().apply {
            add("secondaryDriverList", JsonArray().apply {
                ids.mapNotNull { familyMember(a, it) }.filter { it !== a }.forEach { s ->
                    add(JsonObject().apply {
                        addProperty("secondaryDriverId", s.driverId); addProperty("nickName", s.nickName)
                        addProperty("violationCount", s.violations.size)
                        add("rules", JsonArray().apply { s.rules.forEach { add(it) } })
                        add("rewards", rewardsOf(s))
                    })
                }
            })
        })
    }

    private fun setRules(r: StandInRequest, a: Account): StandInReply {
        val s = familyMember(a, r.str("secondaryDriverId"))
        if (s == null || s === a) return failure("RUL001", "Not a secondary driver of this account")
        val rules = r.json.get("rules") as? JsonArray ?: return failure("RUL002", "No rules in the request")
        for (e in rules) {
            val rule = (e as? JsonObject)?.deepCopy() ?: continue
            rule.addProperty("secondaryDriverId", s.driverId)
            s.rules.removeAll { Trip.str(it, "ruleType") == Trip.str(rule, "ruleType") }
            s.rules.add(rule)
        }
        return success()
    }

    private fun retrieveRules(r: StandInRequest, a: Account): StandInReply {
        val s = familyMember(a, r.str("driverId")) ?: return failure("RUL001", "Not a driver of this account")
        return success(JsonObject().apply { add("rulesList", JsonArray().apply { s.rules.forEach { add(it) } }) })
    }
}

/**
 * Runs the stand-in on its own: `BackendStandInKt [port]`, the port also from the system property
 * gosafe.backend.port (default 8090); stops with the process.
 */
fun main(args: Array<String>) {
    val standIn = BackendStandIn()
    val url = standIn.start((args.firstOrNull() ?: System.getProperty("gosafe.backend.port") ?: "8090").toInt())
    println("Backend stand-in on " + url + " - run the app with -Dgosafe.backend.url=" + url)
}
