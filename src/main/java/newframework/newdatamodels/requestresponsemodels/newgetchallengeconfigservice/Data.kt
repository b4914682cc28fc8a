/*
 * Holds the challenge list as a read-only List, which is null when the key is absent.
 */
package newframework.newdatamodels.requestresponsemodels.newgetchallengeconfigservice

import newframework.newwebservice.newrequestmodels.ChallengeBean

class Data {

    var challengeDetails: List<ChallengeBean>? = null
}
