package newframework.newdatamodel

import java.io.Serializable

/**
 * Bean class that acts as a data model. An {@code AlternateRouteDetails} object represents
 * a set of alternate routes together with the preventive alerts and the GPS trails of the
 * regular route.
 */
class AlternateRouteDetails : Serializable {

    /**
     * The list of alternate routes. Each alternate route contains a list of way points.
     */
    lateinit var alternateRoutes: List<AlternateRoute>

    /**
     * The list of preventive alerts for the current trip.
     */
    lateinit var preventiveAlerts: List<PreventiveAlert>

    /**
     * The list of regular route GPS trails.
     */
    lateinit var regularRouteGpsTrails: List<GPSTrailDBBean>
}
