package com.tcs.mobility.gosafe.utilities.newutils

import android.graphics.Bitmap
import android.graphics.RectF

/** Generic interface for interacting with different recognition engines.  */
interface Classifier {
    /** A result returned by a Classifier describing what was recognized.  */
    class Recognition
    /**
     * Creates a new Recognition instance.
     *
     * @param id Unique identifier for what has been recognized. Specific to the class, not the
     * instance of the object.
     * @param title Display name for the recognition.
     * @param confidence A sortable score for how good the recognition is relative to others. Higher
     * should be better.
     */
    (
            /** A unique identifier for what has been recognized. Specific to the class, not the instance of the object.  */
            val id: String?,
            /** Display name for the recognition.  */
            val title: String?,
            /**
             * Whether or not the model agrees the detected object is what the bounding box specifies.
             * Higher means more confident.
             */
            val confidence: Float?,
            /** Location within the source image of the recognized object.  */
            var location: RectF,
            val timeOfDetection: Long,
            val tripId: String, val lctncordinates: String) {

        // Stays 0 until setDistance is called. It is not a constructor argument.
        var distanc : Float = 0.toFloat()

        fun setDistance(distance : Float)
        {
            distanc = distance
        }

        // Example: id "1", title "car", confidence 0.873 gives "[1] car (87.3%) " plus the RectF
        // text. Null fields are left out.
        override fun toString(): String {
            var resultString = ""
            if (id != null) {
                resultString = "[" + id + "] "
            }

            if (title != null) {
                resultString += "$title "
            }

            if (confidence != null) {
                // Confidence is a fraction scaled to a percent. The format follows the default
                // locale, so the decimal mark may be a comma.
                resultString += String.format("(%.1f%%) ", confidence * 100.0f)
            }

            if (location != null) {
                resultString += location.toString() + " "
            }

            // Drops the trailing space, and any control characters, added by the last part.
            return resultString.trim { it <= ' ' }
        }
    }

    fun recognizeImage(bitmap: Bitmap?, tripId: String, timestamp: Long, location: String): List<Recognition>

    fun enableStatLogging(debug: Boolean)

    fun getStatString(): String

    fun close()

    fun setNumThreads(num_threads: Int)

    fun setUseNNAPI(isChecked: Boolean)
}
