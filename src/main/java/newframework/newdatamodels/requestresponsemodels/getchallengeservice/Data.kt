/*
 * Wraps the challenge list. It has no SerializedName, so Gson matches the JSON key
 * challengeDetails by field name.
 */
package newframework.newdatamodels.requestresponsemodels.getchallengeservice

import newframework.newwebservice.newrequestmodels.ChallengeBean

class Data {

    lateinit var challengeDetails: ArrayList<ChallengeBean>
}
