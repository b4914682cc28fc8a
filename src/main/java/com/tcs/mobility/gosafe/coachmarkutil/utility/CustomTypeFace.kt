package com.tcs.mobility.gosafe.coachmarkutil.utility

/**
 * Style of a coach mark's info text; CustomCoachMarkInfo maps each to the matching Typeface style.
 */
enum class CustomTypeFace {
    NORMAL, BOLD, ITALIC, BOLD_ITALIC
}
