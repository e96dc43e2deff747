package com.sohu.qianfansdk.drawguise.data

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * A round's outcome: status 1 the civilians won, 2 the disguised won, 3 a disguised player is still
 * in, 4 the game ended with message, 0 nobody was knocked out; word is the winners' word and users
 * the players shown with it. Parcelable, so it can travel in a Bundle.
 */
@Keep
@Parcelize
data class GameResult(
    val status: Int = 0,
    val message: String = "",
    val word: String = "",
    val users: List<Player>? = null
) : Parcelable
