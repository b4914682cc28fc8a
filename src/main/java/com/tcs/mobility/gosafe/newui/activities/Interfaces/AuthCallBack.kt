/*
 * Single-method callback that hands its implementer a Boolean authentication status.
 */
package com.tcs.mobility.gosafe.newui.activities.Interfaces

interface AuthCallBack {
    fun onAuthCompleted(authstatus : Boolean)
}
