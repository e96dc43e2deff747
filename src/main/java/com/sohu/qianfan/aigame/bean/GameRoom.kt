/*
 * One room entry: name, id, background-choosing type and users.
 */
package com.sohu.qianfan.aigame.bean

import androidx.annotation.Keep

@Keep
data class GameRoom(
        val name: String,
        val roomId: String,
        val type: Int,
        val users: List<UserIng>

)
