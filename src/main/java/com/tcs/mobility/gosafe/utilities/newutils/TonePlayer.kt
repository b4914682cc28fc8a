package com.tcs.mobility.gosafe.utilities.newutils

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri

import com.tcs.mobility.gosafe.logs.kotlin.GSLogger

class TonePlayer {

    private var mediaPlayer: MediaPlayer? = null

    /**
     * Plays the given tone, releasing the media player if starting it fails.
     */
    @Synchronized
    fun play(ctx: Context, filePath: Uri?, checkDelay: Boolean) {
        try {
            filePath?.let {
                showLog("Media player is started")
                startMediaPlayer(ctx, it, checkDelay)
            }
        } catch (e: Exception) {
            showLog(e.toString())
            deallocateMediaPlayer()
        }
    }

    /**
     * Stops any sound that is currently playing and starts the given file.
     * When [checkDelay] is set, nothing is played if the last playback started
     * within 1 second.
     */
    private fun startMediaPlayer(ctx: Context, filePath: Uri, checkDelay: Boolean) {
        val shared = ctx.getSharedPreferences("timestamp", Context.MODE_PRIVATE)
        val savedTime = shared.getLong("datetime", 0)
        val currentTime = System.currentTimeMillis()
        val timeDifference = currentTime - savedTime
        showLog("Difference in time between last Media Played Time :$timeDifference")
        // Debounce. With a saved time of 10000 ms and now at 10800 ms, the difference is 800 ≤
        // 1000, so the tone is skipped.
        if (checkDelay && timeDifference <= 1000) {
            return
        }
        deallocateMediaPlayer()
        showLog("time difference checked")
        // The time is stored before the player is created, so a failed create still starts a new
        // one-second window.
        shared.edit().putLong("datetime", currentTime).commit()
        // create returns null when the URI cannot be prepared. Nothing then plays.
        mediaPlayer = MediaPlayer.create(ctx, filePath)
        mediaPlayer?.let { mPlayer ->
            mPlayer.setOnCompletionListener {
                showLog("On Media PlayBack Completed!!")
                // Releasing on completion frees the player without waiting for the next call.
                deallocateMediaPlayer()
            }
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mPlayer.start()
        }

    }

    /**
     * This method performs the function of deallocating the media player from memory.
     *
     */
    private fun deallocateMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer?.run {
                    if (isPlaying) {
                        stop()
                    }
                    release()
                    mediaPlayer = null
                }
            }
        } catch (e: Exception) {
            GSLogger.showLog(e)
        }
    }

    private fun showLog(message: String) {
    }
}
