package com.sohu.qianfan.live.module.fans.data

import androidx.annotation.Keep

/**
 * Description  粉丝团贡献排行 用户资料
 */
@Keep
data class RankUser(
    val roomId: String,
    val isHead: Int,
    val uid: String,
    val avatar: String,
    val nickname: String,
    val score: Int,
    val day: Int,
    val title: String,
    val level: Int,
    val groupLevel: Int = 0,
    val groupLevelName: String,
    val member: Int,
    val familiar: String,
    val medalStatus: Int
)
