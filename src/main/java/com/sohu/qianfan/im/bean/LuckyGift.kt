/*
 * One lucky-gift entry, decoded by Gson from LuckyGiftMessage's giftList.
 */
package com.sohu.qianfan.im.bean

import androidx.annotation.Keep

@Keep
data class LuckyGift(val coinSum: Int, val num: Int, val subject: String)
