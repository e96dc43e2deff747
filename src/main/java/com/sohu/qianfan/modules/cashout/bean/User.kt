/*
 * Has exactly Anchor's fields and types, held as CashOutBean's required user part.
 */
package com.sohu.qianfan.modules.cashout.bean

import androidx.annotation.Keep

@Keep
data class User(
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
