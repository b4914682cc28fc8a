/*
 * Listener with two changeFragment overloads, one taking a String, one a Bundle.
 */
package com.tcs.mobility.gosafe.newui.activities.Interfaces

import android.os.Bundle

interface FragmentInteractionListener {
    fun changeFragment(tag : String)
    fun changeFragment(tag : Bundle)
}
