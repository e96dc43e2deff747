/*
 * Immutable record of coin balances, extraction limits with their tip texts, and state flags.
 */
package com.sohu.qianfan.modules.cashout.bean

import androidx.annotation.Keep

@Keep
data class Anchor(
    val coin: Int,
    val coinFrozen: Int,
    val extractLowerLimit: Int,
    val extractLowerLimitTips: String,
    val extractUpperLimit: Int,
    val extractUpperLimitTips: String,
    val extractingStatusTips: String,
    val isExtracting: Boolean,
    val isFrozen: Boolean,
    val type: Int
)
