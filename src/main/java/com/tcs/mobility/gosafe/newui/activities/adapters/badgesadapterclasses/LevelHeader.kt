/*
 * A list row of type LEVEL that holds a level number, which is -1 until it is assigned.
 */
package com.tcs.mobility.gosafe.newui.activities.adapters.badgesadapterclasses

class LevelHeader : ListItem() {

    var level = -1

    override fun getType(): Int {
        return LEVEL
    }
}
