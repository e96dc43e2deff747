/*
 * Gift bean with fixed constructor fields plus a mutable drawable, null until set, which equals,
 * hashCode and copy ignore.
 */
package com.sohu.qianfan.im.bean

import android.graphics.drawable.Drawable
import androidx.annotation.Keep

@Keep
data class Gift(
        val nickname: String,
        val type: Int,
        //礼物名称
        val giftName: String,
        val giftCoin: Long,
        val giftAppImg: String,
        // 炼金展示类型
        val bcType: Int
) {
    //礼物图片
    var giftDrawable: Drawable? = null
}
