/*
 * Base for list rows, where getType returns LEVEL (0) or BADGE (1). positionList is a single list
 * shared by all rows.
 */
package com.tcs.mobility.gosafe.newui.activities.adapters.badgesadapterclasses

abstract class ListItem {

    abstract fun getType() : Int

    companion object {
        val LEVEL = 0
        val BADGE = 1
        var positionList : ArrayList<Int> = ArrayList()
    }
}
