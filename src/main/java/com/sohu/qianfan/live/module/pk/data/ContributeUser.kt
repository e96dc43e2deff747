/*
 * Immutable record of one contributing user: nullable text fields for identity, and non-null Int
 * scores and levels.
 */
package com.sohu.qianfan.live.module.pk.data

import androidx.annotation.Keep

@Keep
data class ContributeUser(
    val uid: String?,
    val avatar: String?,
    val name: String?,
    val level: Int,
    val score: Int,
    val familiar: Int,
    val powerupScore: Int
)
