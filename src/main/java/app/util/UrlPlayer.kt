/*
 * Plays one looping media URL with a single MediaPlayer at a time. play releases the previous
 * player, prepares the new one asynchronously and starts it with looping once prepared. An error
 * releases that player and clears the field if it is still current. pause and resume act only on
 * the current player.
 */
package app.util

import android.media.MediaPlayer
import com.tencent.open.log.SLog
import java.io.IOException

class UrlPlayer {
    object ErrorListener : MediaPlayer.OnErrorListener {
        override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
            SLog.e("MediaPlayer setOnErrorListener", "what=" + what + "---extra=" + extra)
            mp.release()
            // Returning false tells MediaPlayer the error was not handled, so it may call an
            // OnCompletionListener if one is set.
            return false
        }

    }

    object PreparedListener : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer) {
            mp.start()
            mp.isLooping = true
        }

    }


    private var player: MediaPlayer? = null
    fun isPlaying(): Boolean {
        return player?.let {
            // This return leaves isPlaying directly; a null player yields false.
            return it.isPlaying
        } ?: false
    }

    fun pause() {
        if (isPlaying()) {
            player?.pause()
        }
    }

    fun play(url: String?) {
        release()
        if (url.isNullOrEmpty()) {
            SLog.e("MediaPlayer", "url isNullOrEmpty -> $url")
            return
        }
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(url)
            mediaPlayer.prepareAsync()
            mediaPlayer.setOnPreparedListener(PreparedListener)
            mediaPlayer.setOnErrorListener { mp, what, extra ->
                if (player === mp) player = null
                ErrorListener.onError(mp, what, extra)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        player = mediaPlayer
    }


    fun resume() {
        if (!isPlaying()) {
            player?.start()
        }
    }

    /**
     * Does nothing when no player exists; destroy makes this same call.
     */
    fun release() {
        player?.apply {
            if (this.isPlaying) {
                stop()
            }
            release()
        }
        player = null
    }

    fun destroy() {
        release()
    }
}
