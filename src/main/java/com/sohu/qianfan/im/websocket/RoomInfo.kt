/*
 * Mutable holder for a room: anchor and room ids required, nickname and avatar nullable.
 */
package com.sohu.qianfan.im.websocket

import androidx.annotation.Keep

@Keep
data class RoomInfo(
    var anchorId: String,
    var nickname: String?,
    var roomId: String,
    var avatar: String?
)
