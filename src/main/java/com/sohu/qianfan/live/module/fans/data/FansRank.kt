/*
 * Holds one rank result: title, score, day, member count and a list of RankUser entries that
 * defaults to empty.
 */
package com.sohu.qianfan.live.module.fans.data

import androidx.annotation.Keep

@Keep
data class FansRank (
        val title: String,
        val score: Int,
        val day: Int,
        val list: List<RankUser> = listOf(),
        val member: Int
)
