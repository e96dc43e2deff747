/*
 * Groups a plain gift list and a reward gift list, each empty by default.
 */
package com.sohu.qianfan.live.bean

import androidx.annotation.Keep

@Keep
data class FuDaiPagList(
    val giftList: List<FuDaiGift> = emptyList(),
    val rewardGiftList: List<FuDaiGift> = emptyList()
)
