/*
 * One PK participant; power is its only var, so only it can change in place.
 */
package com.sohu.qianfan.live.module.pk.data

import androidx.annotation.Keep

@Keep
data class PKUser(
    val uid: String?,
    val roomId: String?,
    val avatar: String?,
    var power: Int,
    val name: String?,
    val focus: Int
)
