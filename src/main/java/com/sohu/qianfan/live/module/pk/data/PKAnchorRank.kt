/*
 * Holds the rank name, optional small image and win count for a from side and a to side.
 */
package com.sohu.qianfan.live.module.pk.data

import androidx.annotation.Keep

@Keep
data class PKAnchorRank(
    val fromRankName: String,
    val fromSmallImg: String?,
    val toRankName: String,
    val toSmallImg: String?,
    val fromWinNum: Int,
    val toWinNum: Int
)
