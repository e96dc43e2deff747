/*
 * Identifies a surprise gift by its id, name and app image.
 */
package com.sohu.qianfan.bean

import androidx.annotation.Keep

@Keep
data class SurpriseGift(
    val giftId:Int,
    val giftName:String,//礼物名称
    val giftAppImg:String,
)
