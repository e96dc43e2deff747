/*
 * Holds one room's game state as an immutable record; works, players and both results may be null,
 * while config must always be given.
 */
package com.sohu.qianfansdk.drawguise.data

import androidx.annotation.Keep

/**
 * Keep stops shrinking tools from renaming or removing these fields.
 */
@Keep
data class RoomInfo(
    val status: Int,
    val roomId: String,
    val roomType: Int,
    val gameId: Int,
    val timeLeft: Int,
    val wordTimeLeft: Int,
    val word: String = "",
    val userStatus: Int,
    val pkNos: List<Int>,
    val works: Works?,
    val players: List<Player>?,
    val voteResult: VoteResult?,
    val gameResult: GameResult?,
    val config: Config
)
