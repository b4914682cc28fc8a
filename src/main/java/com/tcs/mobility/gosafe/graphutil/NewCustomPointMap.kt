package com.tcs.mobility.gosafe.graphutil

import java.util.TreeMap

/**
 * The points of one curve, keyed by their x index. Points are kept in x order, whatever order they
 * were added in; adding a point at an x that already has one replaces it.
 */
class NewCustomPointMap {

    private val points = TreeMap<Int, Int>()

    /**
     * Adds the point (x, y).
     */
    fun addPoint(x: Int, y: Int) {
        points[x] = y
    }

    /**
     * The points in x order.
     */
    fun getPoints(): Map<Int, Int> = points

    /**
     * True when no point has been added.
     */
    fun isEmpty(): Boolean = points.isEmpty()
}
