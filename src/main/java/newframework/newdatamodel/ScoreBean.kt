/*
 * Holds one event's type, score and trip id. The string setters parse their input and keep the
 * previous value when parsing fails.
 */
package newframework.newdatamodel

class ScoreBean : BaseBean() {

        var eventType =0;
        private val serialVersionUID = 3349927605904124044L;
        var eventScore = 0.0
        var tripId = ""

    fun setEventType(eventType: String) {
        try {
            // A string such as "abc" throws, the exception is swallowed, and eventType stays at
            // its last value, 0 by default.
            this.eventType = Integer.parseInt(eventType)
        } catch (e: Exception) {

        }
    }

    fun setEventScore(eventScore: String) {
        try {
            this.eventScore = eventScore.toDouble()
        } catch (e: Exception) {

        }
    }
}
