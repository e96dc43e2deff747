/*
 * Immutable holder for one surprise group and its list of gifts.
 */
package com.sohu.qianfan.bean

import androidx.annotation.Keep

@Keep
data class WeekStarSurprise(
    val groupId: Int,
    val groupName: String,
    val diff: Int,
    val isWin: Int,
    val gifts: List<SurpriseGift>
)
