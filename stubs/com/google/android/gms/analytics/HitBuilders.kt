/*
 * Stand-in for com.google.android.gms.analytics.HitBuilders (Google Analytics v4 for Android,
 * play-services-analytics-impl), which no registry serves. Only the builders and setters the app
 * calls are here. Each builder collects Measurement Protocol parameters into the map that
 * Tracker.send takes.
 */
package com.google.android.gms.analytics

/**
 * Builders for the hits the app sends: events, exceptions, user timings, social interactions and
 * screen views.
 */
class HitBuilders {

    /**
     * Collects the parameters of one hit. The hit type is set by each subclass.
     */
    open class HitBuilder<T : HitBuilder<T>> internal constructor(hitType: String) {
        private val params = LinkedHashMap<String, String>()

        init {
            params[Fields.HIT_TYPE] = hitType
        }

        /**
         * A null value removes the parameter.
         */
        @Suppress("UNCHECKED_CAST")
        protected fun set(name: String, value: String?): T {
            if (value == null) params.remove(name) else params[name] = value
            return this as T
        }

        /**
         * Returns a copy, so later setter calls do not change a hit that was already built.
         */
        fun build(): Map<String, String> = LinkedHashMap(params)
    }

    class EventBuilder : HitBuilder<EventBuilder>("event") {
        fun setCategory(category: String?) = set(Fields.EVENT_CATEGORY, category)
        fun setAction(action: String?) = set(Fields.EVENT_ACTION, action)
        fun setLabel(label: String?) = set(Fields.EVENT_LABEL, label)
    }

    class ExceptionBuilder : HitBuilder<ExceptionBuilder>("exception") {
        fun setDescription(description: String?) = set(Fields.EXCEPTION_DESCRIPTION, description)
        fun setFatal(fatal: Boolean) = set(Fields.EXCEPTION_FATAL, if (fatal) "1" else "0")
    }

    class TimingBuilder : HitBuilder<TimingBuilder>("timing") {
        fun setCategory(category: String?) = set(Fields.TIMING_CATEGORY, category)
        /** Elapsed time in milliseconds. */
        fun setValue(value: Long) = set(Fields.TIMING_VALUE, value.toString())
        fun setVariable(variable: String?) = set(Fields.TIMING_VARIABLE, variable)
        fun setLabel(label: String?) = set(Fields.TIMING_LABEL, label)
    }

    class SocialBuilder : HitBuilder<SocialBuilder>("social") {
        fun setNetwork(network: String?) = set(Fields.SOCIAL_NETWORK, network)
        fun setAction(action: String?) = set(Fields.SOCIAL_ACTION, action)
        fun setTarget(target: String?) = set(Fields.SOCIAL_TARGET, target)
    }

    /**
     * A screen view; the screen name comes from the tracker (Tracker.setScreenName).
     */
    class AppViewBuilder : HitBuilder<AppViewBuilder>("screenview")

    /**
     * Measurement Protocol parameter names used in the hit maps.
     */
    internal object Fields {
        const val HIT_TYPE = "&t"
        const val TRACKING_ID = "&tid"
        const val SCREEN_NAME = "&cd"
        const val EVENT_CATEGORY = "&ec"
        const val EVENT_ACTION = "&ea"
        const val EVENT_LABEL = "&el"
        const val EXCEPTION_DESCRIPTION = "&exd"
        const val EXCEPTION_FATAL = "&exf"
        const val TIMING_CATEGORY = "&utc"
        const val TIMING_VALUE = "&utt"
        const val TIMING_VARIABLE = "&utv"
        const val TIMING_LABEL = "&utl"
        const val SOCIAL_NETWORK = "&sn"
        const val SOCIAL_ACTION = "&sa"
        const val SOCIAL_TARGET = "&st"
    }
}
