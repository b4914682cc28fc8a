/*
 * Callbacks for a rewards update: score, tips, badges and last update time arrive separately, and
 * onUpdateFailed reports failure.
 */
package com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin

interface IUpdateRewardsInterface {
    fun onScoreRecieved(score: String)
    fun onTipsRecieved(tips : MutableList<String>)
    fun onBadgesRecieved(badges : MutableList<String>)
    fun onUpdateTimeRecieved(lastUpdateTime : String)
    fun onUpdateFailed()
}
