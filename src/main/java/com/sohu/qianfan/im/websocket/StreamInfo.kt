/*
 * Mutable stream description: several nullable app URLs and a stream name, plus integer plan and
 * live fields.
 */
package com.sohu.qianfan.im.websocket

import androidx.annotation.Keep

@Keep
data class StreamInfo(
    var appUrl: String?,
    var appUrl265: String?,
    var appUrlH: String?,
    var appUrlF: String?,
    var streamPlan: Int,
    /**
     * 流名称
     */
    var streamName: String?,
    var live: Int
)
