package com.tcs.mobility.gosafe.ui.utils.kotlin

import android.content.Context
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.UndoStitchingService
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger
import newframework.newdatabase.DbEngine

/**
 * Undoes a submitted stitched trip for GuiUtils.undoStitching: UndoStitchingService sends the
 * request, and the outcome is applied to the local trip as the notification action does it. A
 * trip the server accepted the undo for is deleted; after an error it keeps its dummy flag, and
 * the request stays backed up for a later retry.
 *
 * @param isUndone the caller's result so far; true once the server has accepted the undo
 */
class UndoStitch(private val dbEngine: DbEngine, private val tripId: String, var isUndone: Boolean,
                 context: Context) : UndoStitchingService(context) {

    override fun onUserUndoStitching(isSuccess: Boolean) {
        isUndone = isSuccess
        if (isSuccess) {
            dbEngine.deleteTrip(tripId)
        }
    }

    override fun onErrors(errorMsg: String) {
        GSLogger.showLog("Undo stitching of $tripId failed: $errorMsg")
        dbEngine.undoStitchingSetDummyFlag(tripId)
    }
}
