/*
 * One user in a room; only avatar is read, for the row image.
 */
package com.sohu.qianfan.aigame.bean

import androidx.annotation.Keep

@Keep
data class UserIng(
        val avatar: String,
        val nickName: String,
        val no: Int,
        val uid: String
)
