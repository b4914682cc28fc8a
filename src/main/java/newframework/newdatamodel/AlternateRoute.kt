package newframework.newdatamodel

import java.io.Serializable

/**
 * This Bean class will be acting as a data model. A {@code AlternateRoute} object represents
 * an alternate route. This bean class would contain the list of way points of that alternate route.
 */
class AlternateRoute() : Serializable {
    /**
     * This gives the way points that form the alternate route.
     */
    var wayPoints: List<WayPoint> = ArrayList()

    /**
     * Keeps the caller's list as given; the no-argument form starts with an empty list.
     */
    constructor(wayPoints: List<WayPoint>) : this() {
        this.wayPoints = wayPoints
    }
}
