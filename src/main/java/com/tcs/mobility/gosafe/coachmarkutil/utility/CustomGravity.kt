package com.tcs.mobility.gosafe.coachmarkutil.utility

/**
 * Side of the target view on which a coach mark's info text is placed, or side of the info text
 * on which its drawable sits. START and END follow the layout direction.
 */
enum class CustomGravity {
    TOP, BOTTOM, START, END
}
