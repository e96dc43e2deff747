/*
 * Fan group summary with avatar, nickname, level and score figures; headNickname is the only field
 * that may be null.
 */
package com.sohu.qianfan.live.module.fans.data

import androidx.annotation.Keep

@Keep
data class FanGroup(
    val avatar: String,
    val nickname: String,
    val level: Int,
    val score: Int,
    val nextLevel: Int,
    val scoreLvTotal: Int,
    val order: Int,
    val member: Int,
    val headNickname: String?
)
