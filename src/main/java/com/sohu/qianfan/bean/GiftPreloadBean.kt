package com.sohu.qianfan.bean

import androidx.annotation.Keep

/**
 * 礼物预加载数据
 */
@Keep
data class GiftPreloadBean(
    var prefix: String?,
    var t: Int = 0,
    var list: List<GiftPreload> = emptyList()
)
