/*
 * Holds one game instant-message payload as an immutable data class. Every field has a default, so
 * a payload missing keys still builds; gameId defaults to -1 and status stays null.
 */
package com.sohu.qianfansdk.drawguise.data

import androidx.annotation.Keep

import java.util.HashMap

@Keep
data class IMData(
    val type: Int = 0,
    val actType: Int = 0,
    val status: Int?=null,
    val userStatus: Int=0,
    val gameId: Int? = -1,
    val round: Int = -1,
    val word: String = "",
    val timeLeft: Int = 0,
    val wordTimeLeft: Int = 0,
    val uid: String? = null,
    val nickName: String? = null,
    val players: MutableList<Player>? = null,
    val imgs: HashMap<Int, String>? = null,
    val gameResult: GameResult? = null,
    val voteResult: VoteResult? = null,
    val promptWords:List<String>?=null,
    val message: String=""
)
