package com.tcs.mobility.gosafe.coachmarkutil

/**
 * Follows a CustomCoachMarkSequence. Every method has a default, so a listener overrides only
 * what it needs. Ids are those of CustomCoachMarkSequence.getItemId and steps are 0-based item
 * positions.
 */
interface CustomSequenceListener {

    /**
     * Called when a step is shown (isCurrentStepComplete false) and when the user leaves it
     * (isCurrentStepComplete true).
     */
    fun onStep(id: String, currentStep: Int, isCurrentStepComplete: Boolean) {}

    /**
     * Called before leaving a step; returning false ends the sequence there.
     */
    fun onBeforeTransition(id: String, currentStep: Int, hasNextStep: Boolean): Boolean = true

    /**
     * Called when the user taps the shown coach mark. The default moves the sequence on to its
     * next item.
     */
    fun onNextItem(coachMark: CustomCoachMarkOverlay, coachMarkSequence: CustomCoachMarkSequence) {
        coachMarkSequence.showNextItem()
    }
}
