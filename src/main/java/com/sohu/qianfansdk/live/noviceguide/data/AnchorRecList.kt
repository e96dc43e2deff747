package com.sohu.qianfansdk.live.noviceguide.data

import androidx.annotation.Keep

/**
 * 主播推荐列表
 */
@Keep
data class AnchorRecList(
    val list: List<Anchor>
)
