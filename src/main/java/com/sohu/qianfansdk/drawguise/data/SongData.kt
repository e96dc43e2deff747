/*
 * Describes one song and picks a playable URL from its three variants.
 */
package com.sohu.qianfansdk.drawguise.data

import androidx.annotation.Keep
import app.util.LogUploader

@Keep
data class SongData(
    val duration: Int,
    val songId: String,
    val songName: String,
    val songUrl: String?,
    val songUrlHq: String?,
    val songUrlSq: String?,
    val status: Int
) {
    /**
     * Returns songUrl, else songUrlHq, else songUrlSq, whichever first is non-empty; if all are
     * null or empty, logs this for roomId and returns empty.
     */
    fun getPlayUrl(roomId: String?):String{
        return when{
            !songUrl.isNullOrEmpty() -> songUrl
            !songUrlHq.isNullOrEmpty() -> songUrlHq
            !songUrlSq.isNullOrEmpty() -> songUrlSq
            else -> {
                LogUploader.log(230,roomId,"bgmBgmMusicPlayer -> playerUrl is empty")
                ""
            }
        }
    }
}
