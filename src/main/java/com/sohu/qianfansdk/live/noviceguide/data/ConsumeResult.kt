package com.sohu.qianfansdk.live.noviceguide.data

import androidx.annotation.Keep

/**
 * 消费结果，包含时间
 */
@Keep
data class ConsumeResult(
    val time: Long? = null
)
