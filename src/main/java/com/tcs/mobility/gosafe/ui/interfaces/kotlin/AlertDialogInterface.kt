/*
 * Declares one no-argument callback, OkPressed, for implementers to handle.
 */
package com.tcs.mobility.gosafe.ui.interfaces.kotlin

interface AlertDialogInterface {

    fun OkPressed()
}
