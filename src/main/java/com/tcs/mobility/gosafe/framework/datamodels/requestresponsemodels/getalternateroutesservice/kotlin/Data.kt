/*
 * Holds the alternate-routes payload: a success flag kept as text, the usual route as a
 * RegularRoute, and a list of AlternateRoute options. All three start null and stay null until
 * they are set.
 */
package com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getalternateroutesservice.kotlin

import newframework.newdatamodel.AlternateRoute

class Data {
    private var success : String? = null
    @JvmField var regularRoute : RegularRoute? = null
    /**
     * Null, not empty, when no list was set, so callers must check for null before iterating.
     */
    @JvmField var alternateRoutes : ArrayList<AlternateRoute>? = null

    fun getSuccess(): String? = success

    fun setSuccess(success: String) {
        this.success = success
    }

    fun getRegularRoute(): RegularRoute? = regularRoute

    fun setRegularRoute(regularRoute: RegularRoute) {
        this.regularRoute = regularRoute
    }

    fun getAlternateRoutes(): ArrayList<AlternateRoute>? = alternateRoutes

    fun setAlternateRoutes(alternateRoutes: ArrayList<AlternateRoute>) {
        this.alternateRoutes = alternateRoutes
    }
}
