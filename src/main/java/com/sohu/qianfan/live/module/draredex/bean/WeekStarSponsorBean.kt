/*
 * Describes one gift sponsorship with its gift details, coin total, and the anchor and user
 * involved.
 */
package com.sohu.qianfan.live.module.draredex.bean

import androidx.annotation.Keep

@Keep
data class WeekStarSponsorBean(
    val attach: String,
    val giftId: String,
    val giftName: String,
    val giftAppImg: String,
    val oCoinSum: Long,
    val giftType: Int,
    val anchor: User,
    val user: User
)
