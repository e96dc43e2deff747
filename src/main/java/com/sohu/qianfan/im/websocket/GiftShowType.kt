/*
 * Holds four nullable app display settings for a gift, all as strings.
 */
package com.sohu.qianfan.im.websocket

import androidx.annotation.Keep

@Keep
data class GiftShowType(
    var appHit: String?,
    var appLuxury: String?,
    var appCombine: String?,
    var appFlirt: String?
)
