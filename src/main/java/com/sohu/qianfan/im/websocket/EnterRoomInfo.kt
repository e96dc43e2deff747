/*
 * Pairs stream and room details, both required and non-null.
 */
package com.sohu.qianfan.im.websocket

import androidx.annotation.Keep

@Keep
data class EnterRoomInfo(var stream: StreamInfo, var room: RoomInfo)
