package com.sohu.qianfan.im.websocket

import androidx.annotation.Keep

/**
 * 响应结构体: 通知打开h5页面
 */
@Keep
data class OpenH5Page(
    val url: String,
    val data: String,
    val window: Int = 3,
    val triggerLimit: Int
)
