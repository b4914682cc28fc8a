/*
 * Plays a sound from a Uri through at most one MediaPlayer held by the instance, releasing any
 * previous player before starting another and again when playback completes. When checkDelay is
 * set, playback is throttled by a last-played time kept under the datetime key of the timestamp
 * preferences file. Because that time lives in preferences, the gap is shared by every instance
 * and survives restarts. Failures during start are caught in play, which then releases the player.
 */
package com.tcs.mobility.gosafe.ui.utils.kotlin

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri

import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

class TonePlayer {

    private var mediaPlayer: MediaPlayer? = null

    /**
     * A null Uri is ignored, and synchronization is per instance, so separate TonePlayer objects
     * are not serialized against each other.
     */
    @Synchronized fun play(ctx: Context, filePath: Uri?, checkDelay: Boolean) {
        if(filePath != null) {
            try {
                showLog("Media player is started")
                startMediaPlayer(ctx, filePath, checkDelay)
            } catch (e: Exception) {
                showLog(e.toString())
                deallocateMediaPlayer()
            }
        }

    }

    private fun startMediaPlayer(ctx: Context, filePath: Uri, checkDelay: Boolean) {
        val sharedPreferences = ctx.getSharedPreferences("timestamp",
                Context.MODE_PRIVATE)
        val lastMediaPlayedTime = sharedPreferences.getLong("datetime",
                0)

        val currentTime = System.currentTimeMillis()

        // Example: a last play at 1,000 ms and a current time of 9,000 ms give 8,000, which plays
        // only if it exceeds NOTIFICATION_TIME. With no stored time, the default 0 makes the gap
        // the whole current epoch time.
        val difference = currentTime - lastMediaPlayedTime
        showLog("Difference in time between last Media Played Time :$difference")
        if (checkDelay) {
            if (difference > FrameworkBuildSettings.NOTIFICATION_TIME) {
                deallocateMediaPlayer()
                showLog("time difference checked")
                // The time is saved before the player is created, so a failed creation still
                // counts as a play for the next check.
                sharedPreferences
                        .edit()
                        .putLong("datetime", currentTime)
                        .commit()
                // MediaPlayer.create returns null on failure, so the !! below throws and play
                // catches it.
                mediaPlayer = MediaPlayer.create(ctx, filePath)
                mediaPlayer!!.setOnCompletionListener{
                    showLog("On Media PlayBack Completed!!")
                    deallocateMediaPlayer()
                }
                mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                mediaPlayer!!.start()
            }
        } else {
            deallocateMediaPlayer()
            showLog("time difference checked")
            sharedPreferences
                    .edit()
                    .putLong("datetime", currentTime)
                    .commit()
            mediaPlayer = MediaPlayer.create(ctx, filePath)
            mediaPlayer!!.setOnCompletionListener{
                showLog("On Media PlayBack Completed!!")
                deallocateMediaPlayer()
            }
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer!!.start()
        }

    }

    private fun deallocateMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.stop()
                }
                mediaPlayer!!.release()
                mediaPlayer = null
            }
        } catch (exception: Exception) {
            GSLogger.showLog(exception)
        }

    }

    /**
     * Discards its message, so the log calls in this class produce no output.
     */
    private fun showLog(msg: String) {
    }

}
