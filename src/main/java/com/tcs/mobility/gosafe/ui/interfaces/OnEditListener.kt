/*
 * Callback that reports new text for the item at a position.
 */
package com.tcs.mobility.gosafe.ui.interfaces

interface OnEditListener {

    fun onTextChanged(position: Int,value:String)
}
