package com.sohu.qianfan.im.bean

import androidx.annotation.Keep

/**
 * 网吧游戏仓库
 */

@Keep
data class StoreGameGiftItem(val coin: Int, val giftId: Int, val name: String, val num: Int)
