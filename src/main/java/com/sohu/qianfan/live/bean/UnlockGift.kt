/*
 * Immutable record of one unlocked gift: its id, level and status.
 */
package com.sohu.qianfan.live.bean

import androidx.annotation.Keep

@Keep
data class UnlockGift(val giftId: Int,
                      val level: Int,
                      val status: Int)
