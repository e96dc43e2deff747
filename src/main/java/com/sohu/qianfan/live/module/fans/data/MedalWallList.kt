/*
 * Pairs an avatar, nickname and total count with a list of Medal entries that is empty by default.
 */
package com.sohu.qianfan.live.module.fans.data

import androidx.annotation.Keep

@Keep
data class MedalWallList(
        val avatar: String,
        val nickname: String,
        val allCount: Int,
        val list: List<Medal> = listOf()
)
