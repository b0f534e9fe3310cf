/*
 * Plays a sound resource through one held MediaPlayer, optionally looping, and frees it on
 * release.
 */
package com.valvinia.payments.paymentsapp.utils

import android.content.Context
import android.media.MediaPlayer

class SoundPlayer {

    private var mediaPlayer: MediaPlayer? = null

    fun play(context: Context, resId: Int, isLooping: Boolean) {
        mediaPlayer = MediaPlayer.create(context, resId)
        mediaPlayer!!.run {
            this.isLooping = isLooping
            start()
        }
    }

    fun release() {
        mediaPlayer?.run {
            // It is stopped only while playing; clearing the field afterwards makes a second
            // release do nothing.
            if (isPlaying)
                stop()
            release()
        }
        mediaPlayer = null
    }
}
