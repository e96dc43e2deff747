/*
 * Read-only profile record, used for both the anchor and the user of a sponsorship.
 */
package com.sohu.qianfan.live.module.draredex.bean

import androidx.annotation.Keep

@Keep
data class User(
    val uid: String,
    val nickname: String,
    val avatar: String,
    val level: Int,
    val roomId: String,
    val isLive: Int
)
