/*
 * Wraps one BadgeBean as a list row of type BADGE.
 */
package com.tcs.mobility.gosafe.newui.activities.adapters.badgesadapterclasses

import newframework.newdatamodel.BadgeBean

class EventItem : ListItem() {

    private var badge: BadgeBean? = null

    override fun getType(): Int {
        return BADGE
    }

    fun setBadge(badgebean: BadgeBean) {
        badge = badgebean
    }

    /**
     * Throws if setBadge was never called.
     */
    fun getBadge(): BadgeBean {
        return badge as BadgeBean
    }
}
