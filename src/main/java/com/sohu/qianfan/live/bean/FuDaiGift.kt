/*
 * Holds one gift's id, name, coin price and type, with id and price defaulting to zero.
 */
package com.sohu.qianfan.live.bean

import androidx.annotation.Keep

@Keep
data class FuDaiGift(
    val giftId: Long = 0L,
    val giftName: String?,
    val giftCoin: Long = 0L,
    val type: Int
)
