/*
 * Coach-mark listener that keeps one CustomCoachMarkSequence and uses it in place of the sequence
 * argument of onNextItem, adding no other behavior of its own.
 */
package com.tcs.mobility.gosafe.newui.activities.fragments

import com.tcs.mobility.gosafe.coachmarkutil.CustomCoachMarkOverlay
import com.tcs.mobility.gosafe.coachmarkutil.CustomCoachMarkSequence
import com.tcs.mobility.gosafe.coachmarkutil.CustomSequenceListener

class AchievementsFragmentViewCreatedListener(val coachMarkSequence: CustomCoachMarkSequence): CustomSequenceListener {
    override fun onNextItem(coachMark: CustomCoachMarkOverlay, coachMarkSeq: CustomCoachMarkSequence) {
        // Default handling, driven by the sequence this listener was created with
        super.onNextItem(coachMark, coachMarkSequence)
    }
}
