/*
 * Flat, immutable record of one anchor's rank and PK statistics: identity, room and rank image
 * fields are nullable, while every count, ratio, level and status is a non-null Int.
 */
package com.sohu.qianfan.live.module.pk.data

import androidx.annotation.Keep

/**
 * The Keep annotation stops code shrinking from removing or renaming this class.
 */
@Keep
data class PKAnchorRankInfo(
    val uid: String?,
    val ticket: Int,
    val order: Int,
    val avatar: String?,
    val nickname: String?,
    val roomId: String?,
    val rankName: String?,
    val rankSmallImg: String?,
    val rankBigImg: String?,
    val nextRankSmallImg: String?,
    val nextRankBigImg: String?,
    val nextRankName: String?,
    val level: Int,
    val liveStatus: Int,
    val nextRankDiff: Int,
    val pkNum: Int,
    val pkWinNum: Int,
    val pkLoseNum: Int,
    val pkDeuceNum: Int,
    val pkWinRatio: Int,
    val continuityWinNum: Int
)
