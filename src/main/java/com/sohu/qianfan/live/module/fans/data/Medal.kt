/*
 * Immutable record of one medal: anchor and room ids, avatar, nickname, level, title and a numeric
 * status.
 */
package com.sohu.qianfan.live.module.fans.data

import androidx.annotation.Keep

@Keep
data class Medal(
        val anchorId: String,
        val avatar: String,
        val nickName: String,
        val roomId: String,
        val level: Int,
        val title: String,
        val status: Int
)
