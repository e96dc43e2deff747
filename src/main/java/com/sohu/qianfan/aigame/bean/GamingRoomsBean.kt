/*
 * Wraps the room list returned by the gaming-rooms request.
 */
package com.sohu.qianfan.aigame.bean

import androidx.annotation.Keep

@Keep
data class GamingRoomsBean(val list: MutableList<GameRoom>)
