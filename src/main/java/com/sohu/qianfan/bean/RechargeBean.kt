/*
 * Bundles recharge goods, rate, first-pay flag and two OtherPayWay channel lists.
 */
package com.sohu.qianfan.bean

import androidx.annotation.Keep

@Keep
data class RechargeBean(
    val goods: List<GoodRecharge>,
    val rate: String,
    val firstpay:Boolean,
    val showPayWays:List<OtherPayWay>,
    val otherPayWays:List<OtherPayWay>
)
