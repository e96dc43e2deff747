package com.sohu.qianfan.live.module.fans.data

import androidx.annotation.Keep

/**
 * 粉丝权益
 */

@Keep
data class FansRights(
        val status: Int,
        val familiar: Int,
        val level: Int,
        val title: String,
        val nextLevel: Int,
        val familiarLvTotal: Int,
        val cardTips: String,
        val fanGroup: FanGroup,
        val checkInTask: SignTask?,
        val anchorTask: AnchorTask,
        val bagList: List<Bag> = listOf(),
        val coin: Long,
        val oCoin: Int
)
