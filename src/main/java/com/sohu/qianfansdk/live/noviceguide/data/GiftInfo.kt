package com.sohu.qianfansdk.live.noviceguide.data

import androidx.annotation.Keep

/**
 * 礼物信息
 */
@Keep
data class GiftInfo(
    val id: String? = null,
    val name: String? = null,
    val type: Int? = null,
    val img: String? = null,
    var num: Int = 0,
    val originalCoin: Int? = null,
    var ttl: Int = -1
)
