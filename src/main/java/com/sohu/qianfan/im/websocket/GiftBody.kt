/*
 * Gift payload extending UserInfo with gift identity, price, combo amount and display settings;
 * every field has a default except svgaKey, which callers must always pass.
 */
package com.sohu.qianfan.im.websocket

import androidx.annotation.Keep

@Keep
class GiftBody(
    var giftId: String? = null,
    var coin: String? = null,//充值币数量
    var coin7day: String? = null,//七日内消费币数量
    var price: Int = 0,//单价
    var amount: Int = 0,//数量(连送)
    var bean: String? = null,//豆数量
    var giftName: String? = null,
    var roomId: String? = null,
    var giftType: Int = 0,
    var appShowType: GiftShowType? = null,
    var animatable: Int = 0,
    var svgaKey: SvgaKey
) : UserInfo()
