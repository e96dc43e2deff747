/*
 * Holds a recharge offer's activity id, amount and coin count.
 */
package com.sohu.qianfan.bean

import androidx.annotation.Keep

@Keep
data class GoodRecharge(
    val activityId: Int,
    val amount: Int,
    val coin: Int
)
