/*
 * Immutable details of one guide task and its gift; every field is nullable, so callers must
 * null-check before use.
 */
package com.sohu.qianfansdk.live.noviceguide.data

import androidx.annotation.Keep

@Keep
data class TaskInfo(
        val name: String? = null,
        val type: Int? = null,
        val giftId: String? = null,
        val giftName: String? = null,
        val giftType: Int? = null,
        val giftImg: String? = null,
        val giftNum: Int? = null,
        val giftOriginalCoin: Int? = null,
        val sendType: Int? = null
)
