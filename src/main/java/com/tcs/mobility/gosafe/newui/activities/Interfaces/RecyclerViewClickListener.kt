/*
 * Single-method listener that receives the clicked list item's Int position.
 */
package com.tcs.mobility.gosafe.newui.activities.Interfaces

interface RecyclerViewClickListener {
    fun onItemClick(position: Int)
}
