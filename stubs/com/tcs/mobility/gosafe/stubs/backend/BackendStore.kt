package com.tcs.mobility.gosafe.stubs.backend

/*
 * Stand-in for the app's backend (part of the local backend stand-in, see BackendStandIn): what the backend
 * keeps (accounts with their PIN, devices and push tokens, trips with their events and GPS trails, tags,
 * vehicles, rules, violations, feedback, peer challenges, accepted challenges, orders, the stations the places
 * search knows) and the plain figures it derives from the trips it has received (scores, score trends, reward
 * points, levels, badges, challenge progress).
 */

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.Calendar
import java.util.TimeZone
import java.util.UUID

/** One enrolled driver. */
class Account(val driverId: String, val email: String, var pin: String, var nickName: String, val createdAt: Long) {
    /**
     * The end of the account's period. It is the moment of enrolment: the stand-in grants no period, so
     * the date it hands out never lies ahead.
     */
    val expiryDate: Long = createdAt
    var isPrivate: Int = 0
    var clientId: String = "1"
    var regionCode: String = "US"
    var loginSource: String = ""
    var phoneModel: String = ""
    var userType: String = "P"
    var primaryDriverId: String = ""
    var securityQnId: String = ""
    var securityQnAnswer: String = ""
    var eulaId: Int = 0
    var deviceId: String = ""
    var pushToken: String = ""
    val vehicles = ArrayList<JsonObject>()
    val feedbacks = ArrayList<JsonObject>()
    /** challengeId to the acceptance (or refusal) time and answer */
    val challengeAnswers = LinkedHashMap<String, Pair<Long, Boolean>>()
    /** rules set for this driver by the primary driver */
    val rules = ArrayList<JsonObject>()
    /** rule violations reported by this driver's device */
    val violations = ArrayList<JsonObject>()
    /** trips by id, in the order received */
    val trips = LinkedHashMap<String, Trip>()
    val orders = ArrayList<JsonObject>()
    var pointsRedeemed: Int = 0
    var logUploads: Int = 0
    /** true from a forgotten PIN (the PIN is then a mailed temporary one) until a new PIN is set */
    var pinReset: Boolean = false
}

/** One trip as the app submitted it, with what the driver said about it later. */
class Trip(var json: JsonObject) {
    var tag: String = ""
    /** false once the driver said it was not their trip or removed it */
    var counted: Boolean = true
    var verifyReason: Int? = null
    var missingAction: String? = null
    var stitchAction: String? = null

    val tripId: String get() = str(json, "tripId")
    val startTime: Long get() = num(json, "startTime").toLong()
    val distanceMiles: Double get() = num(json, "distance")
    fun deviceScore(name: String): Double = num(json.getAsJsonObject("deviceScores"), name)
    fun events(): List<JsonObject> = (json.get("events") as? JsonArray)?.mapNotNull { it as? JsonObject } ?: emptyList()

    /** The trip's score: the mean of the four event scores that the app computed for it. */
    val score: Double
        get() = listOf("accScore", "brakeScore", "cornerScore", "speedScore").map { deviceScore(it) }.average()

    companion object {
        fun str(o: JsonObject?, name: String): String {
            val e: JsonElement? = o?.get(name)
            return if (e == null || e.isJsonNull) "" else if (e.isJsonPrimitive) e.asString else e.toString()
        }

        fun num(o: JsonObject?, name: String): Double {
            val e = o?.get(name) ?: return 0.0
            return try { if (e.isJsonPrimitive) e.asString.toDouble() else 0.0 } catch (x: NumberFormatException) { 0.0 }
        }
    }
}

/** A badge and the rule that unlocks it. */
class BadgeRule(val id: String, val name: String, val description: String, val points: Int, val unlocked: (List<Trip>) -> Boolean)

/** A challenge and its target, measured from the trips made after the driver accepted it. */
class ChallengeRule(val id: String, val name: String, val description: String, val rewardPoints: Double, val badgeId: String,
                    val progress: (List<Trip>) -> Double)

/** A public-transport station the places search knows: its name, place type (e.g. "train_station") and position. */
class Station(val name: String, val type: String, val lat: Double, val lng: Double)

/**
 * A challenge one driver ([from]) gives another ([to]): drive the route of [to]'s trip [routeTripId] again (start and
 * end within 500 m of it) with a trip score of at least [score].
 */
class PeerChallenge(val id: String, val from: Account, val to: Account, val routeTripId: String, val score: Double)

/**
 * Everything the stand-in keeps, and the figures derived from it.
 */
class BackendStore {
    val accountsByEmail = LinkedHashMap<String, Account>()
    val accountsById = LinkedHashMap<String, Account>()
    /** e-mail to the device that asked about it before enrolling (deviceId, push token) */
    val pendingDevices = HashMap<String, Pair<String, String>>()
    private var nextDriver = 1

    /** Reward points per level: level n needs n * 100 points earned. */
    val pointsPerLevel = 100

    val badges = listOf(
            BadgeRule("BB001", "First trip", "Complete your first trip.", 10) { it.isNotEmpty() },
            BadgeRule("BB002", "100 miles", "Drive 100 miles in total.", 20) { t -> t.sumOf { it.distanceMiles } >= 100.0 },
            BadgeRule("BB003", "Smooth driver", "Make 5 trips that score 90 or more.", 30) { t -> t.count { it.score >= 90.0 } >= 5 },
            BadgeRule("BB004", "Week of driving", "Drive on 7 different days.", 30) { t -> t.map { dayKey(it.startTime) }.toSet().size >= 7 })

    val challenges = listOf(
            ChallengeRule("C1", "50 miles", "Drive 50 miles within the challenge.", 50.0, "BB002") { t -> t.sumOf { it.distanceMiles } / 50.0 },
            ChallengeRule("C2", "Five smooth trips", "Make 5 trips that score 90 or more.", 50.0, "BB003") { t -> t.count { it.score >= 90.0 } / 5.0 })

    val peerChallenges = ArrayList<PeerChallenge>()
    /** the stations the places search answers from (PlacesSearchStandIn) */
    val stations = ArrayList<Station>()

    fun newAccount(email: String, pin: String, nickName: String, now: Long): Account {
        val account = Account("D" + (nextDriver++), email, pin, nickName, now)
        accountsByEmail[email.lowercase()] = account
        accountsById[account.driverId] = account
        return account
    }

    fun account(email: String): Account? = accountsByEmail[email.lowercase()]

    /** The trips that count for the driver's figures. */
    fun counted(a: Account): List<Trip> = a.trips.values.filter { it.counted }

    /** Distance-weighted mean of [value] over [trips]; 0 without distance. */
    fun weighted(trips: List<Trip>, value: (Trip) -> Double): Double {
        val miles = trips.sumOf { it.distanceMiles }
        if (miles <= 0.0) return if (trips.isEmpty()) 0.0 else trips.map(value).average()
        return trips.sumOf { value(it) * it.distanceMiles } / miles
    }

    fun score(a: Account): Double = weighted(counted(a)) { it.score }

    fun weeklyScore(a: Account, now: Long): Double = weighted(counted(a).filter { it.startTime >= now - WEEK }) { it.score }

    fun categoryScore(a: Account, name: String): Double = weighted(counted(a)) { it.deviceScore(name) }

    /** Points earned: the trip's miles times its score out of 100, rounded, summed over the trips. */
    fun pointsEarned(a: Account): Int = counted(a).sumOf { Math.round(it.distanceMiles * it.score / 100.0).toInt() }

    fun rewardPoints(a: Account): Int = pointsEarned(a) - a.pointsRedeemed

    /** The projected discount in percent: a tenth of the score. */
    fun projectedDiscount(a: Account): Double = Math.round(score(a)).toDouble() / 10.0

    fun levelIds(a: Account): List<String> = (1..(pointsEarned(a) / pointsPerLevel)).map { it.toString() }

    fun unlockedBadges(a: Account): List<String> = badges.filter { it.unlocked(counted(a)) }.map { it.id }

    /** Share (percent) of the other drivers with trips whose score is above this driver's. */
    fun percDriversAhead(a: Account): Double {
        val others = accountsById.values.filter { it !== a && counted(it).isNotEmpty() }
        if (others.isEmpty()) return 0.0
        val mine = score(a)
        return others.count { score(it) > mine } * 100.0 / others.size
    }

    fun challengeProgress(a: Account, rule: ChallengeRule): Double {
        val since = a.challengeAnswers[rule.id]?.first ?: return 0.0
        return Math.min(1.0, rule.progress(counted(a).filter { it.startTime >= since }))
    }

    /** 1 once the challenged driver, since accepting [c], drove its route with its score; else 0. */
    fun peerProgress(c: PeerChallenge): Double {
        val since = c.to.challengeAnswers[c.id]?.first ?: return 0.0
        val route = c.to.trips[c.routeTripId] ?: return 0.0
        fun near(t: Trip, name: String): Boolean {
            val p = Trip.str(t.json, name).split(',').mapNotNull { it.trim().toDoubleOrNull() }
            val q = Trip.str(route.json, name).split(',').mapNotNull { it.trim().toDoubleOrNull() }
            return p.size >= 2 && q.size >= 2 && metres(p[0], p[1], q[0], q[1]) <= 500.0
        }
        return if (counted(c.to).any { it !== route && it.startTime >= since && it.score >= c.score &&
                        near(it, "startLocation") && near(it, "endLocation") }) 1.0 else 0.0
    }

    /** Trips recorded on another phone than the driver's current one, not yet answered. */
    fun missingTrips(a: Account): List<String> = a.trips.values.filter {
        it.missingAction == null && a.phoneModel.isNotEmpty() &&
                Trip.str(it.json.getAsJsonObject("deviceDetails"), "model").let { m -> m.isNotEmpty() && m != a.phoneModel }
    }.map { it.tripId }

    /** Trips faster than a car goes (over 120 mph at top), not yet confirmed or rejected by the driver. */
    fun anomalousTrips(a: Account): List<String> =
            a.trips.values.filter { it.verifyReason == null && Trip.num(it.json, "maxSpeed") > 120.0 }.map { it.tripId }

    /**
     * Score trend series of [value] over the trips: one entry per day, week and month that has trips, each the
     * distance-weighted mean of its trips (months 0-based, days as day of week from 1 = Sunday, weeks as week of
     * the month, as java.util.Calendar counts them; in a month, week and day of week name one day).
     */
    fun trend(trips: List<Trip>, value: (Trip) -> Double): JsonObject {
        val out = JsonObject()
        out.add("daily", series(trips, value) { c -> listOf(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_WEEK), c.get(Calendar.WEEK_OF_MONTH)) })
        out.add("weekly", series(trips, value) { c -> listOf(c.get(Calendar.YEAR), c.get(Calendar.MONTH), -1, c.get(Calendar.WEEK_OF_MONTH)) })
        out.add("monthly", series(trips, value) { c -> listOf(c.get(Calendar.YEAR), c.get(Calendar.MONTH), -1, -1) })
        return out
    }

    private fun series(trips: List<Trip>, value: (Trip) -> Double, key: (Calendar) -> List<Int>): JsonArray {
        val groups = trips.sortedBy { it.startTime }.groupBy { key(calendar(it.startTime)) }
        val arr = JsonArray()
        for ((k, group) in groups) {
            val o = JsonObject()
            o.addProperty("year", k[0])
            o.addProperty("month", k[1])
            if (k[2] >= 0) o.addProperty("day", k[2])
            if (k[3] >= 0) o.addProperty("week", k[3])
            o.addProperty("score", weighted(group, value).toFloat())
            arr.add(o)
        }
        return arr
    }

    companion object {
        const val WEEK = 7L * 24 * 60 * 60 * 1000

        fun calendar(time: Long): Calendar {
            val c = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            c.timeInMillis = time
            return c
        }

        /** The distance in metres between two points (latitude, longitude in degrees), on a sphere. */
        fun metres(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
            val a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2.0) +
                    Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2.0)
            return 2 * 6_371_000.0 * Math.asin(Math.sqrt(a))
        }

        fun dayKey(time: Long): String = calendar(time).let { "" + it.get(Calendar.YEAR) + "-" + it.get(Calendar.DAY_OF_YEAR) }

        fun newId(): String = UUID.randomUUID().toString()
    }
}
